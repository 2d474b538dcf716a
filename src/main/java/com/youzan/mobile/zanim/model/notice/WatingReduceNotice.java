/*
 * A notice with no fields of its own. Its parcel is empty and neither constructor sets anything,
 * so noticeType is not carried across a parcel round trip.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 排队数减少
 */
@Keep
public class WatingReduceNotice extends Notice implements Parcelable{
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<WatingReduceNotice> CREATOR = new Creator<WatingReduceNotice>() {
        @Override
        public WatingReduceNotice createFromParcel(Parcel in) {
            return new WatingReduceNotice(in);
        }

        @Override
        public WatingReduceNotice[] newArray(int size) {
            return new WatingReduceNotice[size];
        }
    };

    /**
     * Reads nothing, matching the empty writeToParcel. If a field is added, both methods must
     * change together.
     */
    public WatingReduceNotice(Parcel in) {
    }

    public WatingReduceNotice() {

    }

}
