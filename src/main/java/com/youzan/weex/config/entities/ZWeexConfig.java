/*
 * Plain mutable record of public fields with a no-argument constructor.
 */
package com.youzan.weex.config.entities;

public class ZWeexConfig {
    public String configParams;
    public int id;
    public String js;
    public String md5;
    public int pageId;
    public String url;

    public ZWeexConfig() {
    }
}
