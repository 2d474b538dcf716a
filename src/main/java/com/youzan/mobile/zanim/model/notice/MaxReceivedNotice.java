/*
 * Carries one integer, the "max" value from JSON, and parcels it as a single int.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 最大接待数
 */
@Keep
public class MaxReceivedNotice extends Notice implements Parcelable {
    @SerializedName("max")
    public int max;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(max);
    }

    public static final Creator<MaxReceivedNotice> CREATOR = new Creator<MaxReceivedNotice>() {
        @Override
        public MaxReceivedNotice createFromParcel(Parcel in) {
            return new MaxReceivedNotice(in);
        }

        @Override
        public MaxReceivedNotice[] newArray(int size) {
            return new MaxReceivedNotice[size];
        }
    };

    /**
     * Reads back the one int written by writeToParcel. noticeType is not parceled.
     */
    public MaxReceivedNotice(Parcel in) {
        max = in.readInt();
    }

    /**
     * Leaves max at 0 until a caller or Gson sets it.
     */
    public MaxReceivedNotice() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
