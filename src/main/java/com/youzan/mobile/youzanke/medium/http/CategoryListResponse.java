/*
 * Extends BaseResponse with a list of Category objects that Gson fills from the JSON field named
 * response rather than list.
 */
package com.youzan.mobile.youzanke.medium.http;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zanim.model.summary.Category;

import java.util.List;

@Keep
public class CategoryListResponse extends BaseResponse {

    @SerializedName("response")
    public List<Category> list;
}
