package app.remote.model;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * A Carmen gateway answer: {"response": ...} (or {"data": ...}) on success, {"error_response": {...}}
 * on failure (the latter from BaseResponse).
 */
public class ApiResponse<T> extends BaseResponse {

    @SerializedName("response")
    public T response;

    @SerializedName("data")
    public T data;
}
