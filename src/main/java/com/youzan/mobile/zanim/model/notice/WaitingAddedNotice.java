/*
 * Carries a queue update: the "waitting" count plus the conversation id and the fan's avatar and
 * nickname, all read by Gson from JSON. It is parceled as one int followed by three strings.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 排队中
 */
@Keep
public class WaitingAddedNotice extends Notice implements Parcelable{
    @SerializedName("waitting")
    public int waitting;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("fans_avatar")
    public String fansAvatar;
    @SerializedName("fans_nickname")
    public String fansNickname;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(waitting);
        dest.writeString(conversationId);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
    }

    public static final Creator<WaitingAddedNotice> CREATOR = new Creator<WaitingAddedNotice>() {
        @Override
        public WaitingAddedNotice createFromParcel(Parcel in) {
            return new WaitingAddedNotice(in);
        }

        @Override
        public WaitingAddedNotice[] newArray(int size) {
            return new WaitingAddedNotice[size];
        }
    };

    /**
     * Reads the int first and then the three strings, matching writeToParcel. Reading a string
     * first would misinterpret the int's bytes.
     */
    public WaitingAddedNotice(Parcel in) {
        waitting = in.readInt();
        conversationId = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
    }

    /**
     * Leaves waitting at 0 and the three strings null until they are set.
     */
    public WaitingAddedNotice() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
