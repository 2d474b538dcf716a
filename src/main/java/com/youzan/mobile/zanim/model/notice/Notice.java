/*
 * Base type for the notice models here, holding the shared JSON "notice_type" value.
 */
package com.youzan.mobile.zanim.model.notice;

import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public abstract class Notice implements Parcelable {
    @SerializedName("notice_type")
    public String noticeType;
}
