package app.sticker.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chat sticker from youzan.message.emoticon/1.0.0/list: its image URL (sent as the message
 * content) and its id (tracked when sent).
 */
public class Sticker {

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("id")
    public long stickerId;
}
