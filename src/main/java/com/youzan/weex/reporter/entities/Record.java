package com.youzan.weex.reporter.entities;

/**
 * One Weex page load report: its status, how long it took, which config served it, and a message.
 */
public class Record {
    public int status;
    public long duration;
    public int configId;
    public String message;
    public long timestamps = System.currentTimeMillis();

    public Record() {
    }
}
