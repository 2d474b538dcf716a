/*
 * Holds a reception notice with the admin's avatar and nickname and the fan's avatar, nickname,
 * type and uid, along with the conversation id and a content string. Gson fills these fields from
 * snake_case JSON keys. The notice is passed between Android components as a Parcelable of eight
 * strings written and read in one fixed order.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 招待
 */
@Keep
public class EntertainNotice extends Notice implements Parcelable {
    @SerializedName("admin_avatar")
    public String adminAvatar;
    @SerializedName("admin_nickname")
    public String adminNickname;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("fans_avatar")
    public String fansAvatar;
    @SerializedName("fans_nickname")
    public String fansNickname;
    @SerializedName("fans_type")
    public String fansType;
    @SerializedName("fans_uid")
    public String fansUid;
    @SerializedName("content")
    public String content;

    /**
     * Parcel values carry no keys, so this method reads the strings purely by position, in the
     * order writeToParcel writes them. Swapping two reads without the matching writes would, for
     * example, put the admin nickname into adminAvatar.
     */
    public EntertainNotice(Parcel in) {
        adminAvatar = in.readString();
        adminNickname = in.readString();
        conversationId = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        fansType = in.readString();
        fansUid = in.readString();
        content = in.readString();
    }

    public static final Creator<EntertainNotice> CREATOR = new Creator<EntertainNotice>() {
        @Override
        public EntertainNotice createFromParcel(Parcel in) {
            return new EntertainNotice(in);
        }

        @Override
        public EntertainNotice[] newArray(int size) {
            return new EntertainNotice[size];
        }
    };

    /**
     * Writes each of the eight fields once. The inherited noticeType is not written, so it is null
     * after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminAvatar);
        dest.writeString(adminNickname);
        dest.writeString(conversationId);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(fansType);
        dest.writeString(fansUid);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
