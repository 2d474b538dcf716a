/*
 * JSON envelope: the tasks treat a non-null response as success and anything else as an error.
 */
package app.lanvalio.net;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("response")
    public T response;

    @SerializedName("error_response")
    public ApiError error;
}
