package com.youzan.apub.updatelib.model;

/**
 * The result detail sent as the report's "message" JSON: {code, msg}.
 */
public class ReportMsg {

    public int code;
    public String msg;

    public ReportMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
