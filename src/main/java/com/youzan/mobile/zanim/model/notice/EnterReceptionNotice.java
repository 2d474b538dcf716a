/*
 * Adds no fields: the parcel constructor lets the parent read everything.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcel;

import androidx.annotation.Keep;

/**
 * 进入接待; carries the same fields as {@link EntertainNotice}.
 */
@Keep
public class EnterReceptionNotice extends EntertainNotice {

    public EnterReceptionNotice(Parcel in) {
        super(in);
    }

    /**
     * Builds this subclass, so unparceling yields an EnterReceptionNotice rather than the parent
     * type; newArray allocates null slots.
     */
    public static final Creator<EnterReceptionNotice> CREATOR = new Creator<EnterReceptionNotice>() {
        @Override
        public EnterReceptionNotice createFromParcel(Parcel in) {
            return new EnterReceptionNotice(in);
        }

        @Override
        public EnterReceptionNotice[] newArray(int size) {
            return new EnterReceptionNotice[size];
        }
    };
}
