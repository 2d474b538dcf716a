package base.mobile.sdk.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * A gateway list answer: {"response": [items]} on success, "error_response" on failure.
 */
public class ApiResult<T> extends BaseResponse {
    @SerializedName("response")
    public List<T> response;
}
