package app.sticker.model;

/**
 * One chat sticker from youzan.message.emoticon/1.0.0/list: its image URL (sent as the message
 * content) and its id (tracked when sent).
 */
public class Sticker {

    public String picUrl;

    public long stickerId;
}
