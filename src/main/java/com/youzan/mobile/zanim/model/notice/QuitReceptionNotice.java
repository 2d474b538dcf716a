/*
 * Describes a fan leaving reception. It holds the admin's avatar, nickname and id; the fan's
 * avatar, nickname, id, uid and type; a content string; and the conversation id. Gson fills these
 * from snake_case keys. The notice crosses Android components as a Parcelable of ten strings that
 * are written and read in the same fixed order.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 退出接待
 */
@Keep
public class QuitReceptionNotice extends Notice implements Parcelable {
    @SerializedName("admin_avatar")
    public String adminAvatar;
    /**
     * The Java name uses "NickName", but the annotation alone fixes the JSON key "admin_nickname".
     * Renaming the field keeps the Gson mapping as long as the annotation stays.
     */
    @SerializedName("admin_nickname")
    public String adminNickName;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("fans_avatar")
    public String fansAvatar;
    @SerializedName("fans_nickname")
    public String fansNickname;
    @SerializedName("content")
    public String content;
    @SerializedName("fans_type")
    public String fansType;
    @SerializedName("fans_uid")
    public String fansUid;
    @SerializedName("fans_id")
    public String fansId;
    @SerializedName("admin_id")
    public String adminId;

    /**
     * This write sequence is the whole parcel format: the constructor reads the same ten strings
     * in exactly this order. noticeType is not among them, so it is null after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminAvatar);
        dest.writeString(adminNickName);
        dest.writeString(conversationId);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(content);
        dest.writeString(fansType);
        dest.writeString(fansUid);
        dest.writeString(fansId);
        dest.writeString(adminId);
    }

    public static final Creator<QuitReceptionNotice> CREATOR = new Creator<QuitReceptionNotice>() {
        @Override
        public QuitReceptionNotice createFromParcel(Parcel in) {
            return new QuitReceptionNotice(in);
        }

        @Override
        public QuitReceptionNotice[] newArray(int size) {
            return new QuitReceptionNotice[size];
        }
    };

    /**
     * Reads by position, so a field added to the class must be written and read at the same index
     * in both methods.
     */
    public QuitReceptionNotice(Parcel in) {
        adminAvatar = in.readString();
        adminNickName = in.readString();
        conversationId = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        content = in.readString();
        fansType = in.readString();
        fansUid = in.readString();
        fansId = in.readString();
        adminId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
