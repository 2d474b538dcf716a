/*
 * Stand-in for Getui's GTTransmitMessage (Getui SDK is not served): a pass-through message.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
