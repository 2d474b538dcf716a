/*
 * Stand-in for Getui's GTCmdMessage (Getui SDK is not served): a command result.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
