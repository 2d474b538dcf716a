/*
 * Stand-in for Meizu Flyme push's SubAliasStatus (Meizu push SDK is not served).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
