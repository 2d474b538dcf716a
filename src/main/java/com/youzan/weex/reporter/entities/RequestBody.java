package com.youzan.weex.reporter.entities;

import java.util.List;

/**
 * The batch of load reports uploaded with the device facts.
 */
public class RequestBody {
    public List<Record> infos;
    public String sdkVersion;
    public String deviceToken;
    public String osVersion;
    public String deviceType;

    public RequestBody() {
    }
}
