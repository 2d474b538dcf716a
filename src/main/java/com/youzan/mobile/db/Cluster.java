package com.youzan.mobile.db;

/**
 * One row of the CLUSTER table: a config key and its JSON value.
 */
public class Cluster {
    private String key;
    private String value;

    public Cluster() {
    }

    public Cluster(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
