/*
 * Gson target for the country-code call: the list sits at response.data, each element a
 * CountryCategoryModel group; a failed call fills the inherited error_response instead.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.account.model.CountryCategoryModel;

import java.util.List;

public class CountryCodeResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("data")
        public List<CountryCategoryModel> data;
    }
}
