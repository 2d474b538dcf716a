/*
 * Holds shared message type names and a table of message source labels; it has no instance fields.
 * The constants give the string for each kind of message, such as "text" or "couponGroup", and
 * msgSourceMap turns a source key such as "auto_reply" into a Chinese label.
 */
package com.youzan.mobile.youzanke.business.push;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息实体类，用于对话还有消息列表等
 */
@Keep
public class DialoguesItem {


    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_IMAGE = "image";
    public static final String MESSAGE_TYPE_GOODS = "goods";
    public static final String MESSAGE_TYPE_COUPON = "couponGroup";
    public static final String MESSAGE_TYPE_MULTICARD = "multicard";
    public static final String MESSAGE_TYPE_NEWS = "news";
    public static final String MESSAGE_TYPE_MUSIC = "music";
    public static final String MESSAGE_TYPE_MEMBER_CARD = "membercard";
    public static final String MESSAGE_TYPE_CASHIER = "qrpay";
    public static final String MESSAGE_TYPE_VOICE = "voice";
    public static final String MESSAGE_TYPE_VIDEO = "video";
    public static final String MESSAGE_TYPE_VIEW = "view";
    public static final String MESSAGE_TYPE_SCAN = "scan";
    public static final String MESSAGE_TYPE_CLICK = "click";
    public static final String MESSAGE_TYPE_CARD = "card";
    public static final String MESSAGE_TYPE_LOCATION = "location";
    public static final String MESSAGE_TYPE_GOODS_GROUP = "tag";
    public static final String MESSAGE_TYPE_LINK = "link";

    public static final long serialVersionUID = 1L;
    /**
     * Filled once by the static block when the class loads; get on any other key returns null, and
     * because the map is public and mutable, a put by any caller changes it for every reader.
     */
    public static Map<String, String> msgSourceMap = new HashMap<>();
    static {
        msgSourceMap.put("hosting","消息托管");
        msgSourceMap.put("auto_reply","微信自动回复");
        msgSourceMap.put("welcome_reply","欢迎语");
        msgSourceMap.put("waiting_reply","排队提醒");
        msgSourceMap.put("off_work_reply","下班后提醒");
        msgSourceMap.put("consultation_timeout","会话超时提示");
    }
}
