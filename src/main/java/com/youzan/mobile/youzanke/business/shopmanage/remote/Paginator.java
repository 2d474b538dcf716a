/*
 * Gson-mapped paging data of a list response: page number, page size and total item count.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Paginator {
    public int page;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("totalCount")
    public int totalCount;
}
