/*
 * Holds the id of an expired conversation, which Gson fills from the "conversation_id" key. It is
 * passed between Android components as a Parcelable holding that one string.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 会话过期
 */
@Keep
public class ConversationExpiredNotice extends Notice implements Parcelable {
    @SerializedName("conversation_id")
    public String conversationId;

    /**
     * Rebuilds the object from the one string that writeToParcel writes. noticeType is not
     * parceled, so it comes back null.
     */
    public ConversationExpiredNotice(Parcel in) {
        conversationId = in.readString();
    }

    public static final Creator<ConversationExpiredNotice> CREATOR = new Creator<ConversationExpiredNotice>() {
        @Override
        public ConversationExpiredNotice createFromParcel(Parcel in) {
            return new ConversationExpiredNotice(in);
        }

        @Override
        public ConversationExpiredNotice[] newArray(int size) {
            return new ConversationExpiredNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a new field has to be written here and read
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
    }
}
