/*
 * Empty class whose type alone tells it apart from the other events.
 */
package com.youzan.mobile.youzanke.medium.event;

public class AllWebViewCloseEvent {
    public AllWebViewCloseEvent() {
    }
}
