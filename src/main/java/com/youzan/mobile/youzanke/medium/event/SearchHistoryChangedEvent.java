/*
 * Marker class without fields; the changed history is not carried here.
 */
package com.youzan.mobile.youzanke.medium.event;

public class SearchHistoryChangedEvent {
    public SearchHistoryChangedEvent() {
    }
}
