/*
 * Has no fields of its own, so its only data is the inherited noticeType. That value is written
 * and read as one string, so the type survives a parcel round trip.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UnknownNotice extends Notice implements Parcelable{
    public static final Creator<UnknownNotice> CREATOR = new Creator<UnknownNotice>() {
        @Override
        public UnknownNotice createFromParcel(Parcel in) {
            return new UnknownNotice(in);
        }

        @Override
        public UnknownNotice[] newArray(int size) {
            return new UnknownNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeType);
    }

    /**
     * Restores noticeType from the single string that writeToParcel wrote.
     */
    public UnknownNotice(Parcel in) {
        noticeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
