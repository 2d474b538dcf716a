/*
 * A Gson-mapped holder for the server's msg field, initialized to an empty string.
 */
package app.network.response2;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage {

    // ------------------------------------------------- 메시지 -------------------------------------------------

    @SerializedName("msg")
    public String message = ""; // 서버에서 가져온 메시지
}
