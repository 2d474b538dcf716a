/*
 * Carries a notice about one conversation, identified by the JSON "conversation_id" key. It moves
 * between Android components as a Parcelable that holds only that id.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClearUnreadNotice extends Notice implements Parcelable {
    @SerializedName("conversation_id")
    public String conversationId;

    /**
     * Reads back the single string that writeToParcel writes. The inherited noticeType is not in
     * the parcel, so it is null on the rebuilt copy.
     */
    public ClearUnreadNotice(Parcel in) {
        conversationId = in.readString();
    }

    public static final Creator<ClearUnreadNotice> CREATOR = new Creator<ClearUnreadNotice>() {
        @Override
        public ClearUnreadNotice createFromParcel(Parcel in) {
            return new ClearUnreadNotice(in);
        }

        @Override
        public ClearUnreadNotice[] newArray(int size) {
            return new ClearUnreadNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
