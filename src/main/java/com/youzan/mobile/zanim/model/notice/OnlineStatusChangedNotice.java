/*
 * Reports online state: a busy flag, mobile and web online flags, and a maximum number, all read
 * by Gson from JSON keys. It parcels the three flags as single bytes, followed by the int.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineStatusChangedNotice extends Notice implements Parcelable {
    @SerializedName("busy")
    public boolean busy;
    @SerializedName("max_num")
    public int maxNum;
    @SerializedName("mobile_online")
    public boolean mobileOnline;
    @SerializedName("web_online")
    public boolean webOnline;

    /**
     * The parcel order is mobileOnline, webOnline, busy, maxNum, which is not the field
     * declaration order. Reads must follow writeToParcel, not the field list. Any non-zero byte
     * reads as true.
     */
    public OnlineStatusChangedNotice(Parcel in) {
        mobileOnline = in.readByte() != 0;
        webOnline = in.readByte() != 0;
        busy = in.readByte() != 0;
        maxNum = in.readInt();
    }

    public static final Creator<OnlineStatusChangedNotice> CREATOR = new Creator<OnlineStatusChangedNotice>() {
        @Override
        public OnlineStatusChangedNotice createFromParcel(Parcel in) {
            return new OnlineStatusChangedNotice(in);
        }

        @Override
        public OnlineStatusChangedNotice[] newArray(int size) {
            return new OnlineStatusChangedNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (mobileOnline ? 1 : 0));
        dest.writeByte((byte) (webOnline ? 1 : 0));
        dest.writeByte((byte) (busy ? 1 : 0));
        dest.writeInt(maxNum);
    }
}
