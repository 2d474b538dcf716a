/*
 * Holds one transaction string in a public field, with no getter.
 */
package com.youzan.mobile.youzanke.medium.event;

public class WXReqFinishEvent {
    public String transaction;

    public WXReqFinishEvent(String transaction) {
        this.transaction = transaction;
    }
}
