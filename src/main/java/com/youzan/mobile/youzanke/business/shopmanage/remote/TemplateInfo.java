/*
 * Gson-mapped page template entry, as listed by getTemplateList, keyed by id.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

@Keep
public class TemplateInfo {
    public long id;
    public String title;
    public String components;
    public String designer;
    public String picUrl;
    public String exampleUrl;
}
