/*
 * Empty class with no constructor declared; Java supplies the default one.
 */
package com.youzan.mobile.youzanke.medium.event;

public class WXUserLoadFailedEvent {
}
