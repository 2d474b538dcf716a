/*
 * Describes a transfer notice. It holds the admin's avatar and nickname; the fan's uid, avatar,
 * nickname and type; a content string; the conversation id; and the be_transfer nickname, avatar
 * and uid. Gson fills these from snake_case keys. The notice crosses Android components as a
 * Parcelable of eleven strings in one fixed order.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 转接消息
 */
@Keep
public class TransferNotice extends Notice implements Parcelable{
    @SerializedName("admin_avatar")
    public String adminAvatar;
    @SerializedName("admin_nickname")
    public String adminNickname;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("fans_uid")
    public String fansUid;
    @SerializedName("fans_avatar")
    public String fansAvatar;
    @SerializedName("fans_nickname")
    public String fansNickname;
    @SerializedName("content")
    public String content;
    @SerializedName("fans_type")
    public String fansType;
    @SerializedName("be_transfer_nickname")
    public String beTranferNickname;
    @SerializedName("be_transfer_avatar")
    public String beTransferAvatar;
    @SerializedName("be_transfer_uid")
    public String beTransferUid;

    public static final Creator<TransferNotice> CREATOR = new Creator<TransferNotice>() {
        @Override
        public TransferNotice createFromParcel(Parcel in) {
            return new TransferNotice(in);
        }

        @Override
        public TransferNotice[] newArray(int size) {
            return new TransferNotice[size];
        }
    };

    /**
     * Writes all eleven strings in the exact sequence the Parcel constructor reads them. The
     * inherited noticeType is not written, so it is null on the rebuilt copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminAvatar);
        dest.writeString(adminNickname);
        dest.writeString(conversationId);
        dest.writeString(fansUid);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(content);
        dest.writeString(fansType);
        dest.writeString(beTranferNickname);
        dest.writeString(beTransferAvatar);
        dest.writeString(beTransferUid);
    }

    /**
     * Reads the strings back in writeToParcel's order; for example, the fourth string is fansUid.
     * Swapping fansUid and fansAvatar in only one of the two methods would put the avatar into
     * fansUid.
     */
    public TransferNotice(Parcel in) {
        adminAvatar = in.readString();
        adminNickname = in.readString();
        conversationId = in.readString();
        fansUid = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        content = in.readString();
        fansType = in.readString();
        beTranferNickname = in.readString();
        beTransferAvatar = in.readString();
        beTransferUid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
