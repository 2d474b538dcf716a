/*
 * Carries a url and a path string between Android components by writing both into a Parcel and
 * reading them back through the Parcel constructor, which CREATOR calls.
 */
package com.youzan.genesis.info;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    public String url;
    public String path;

    public DownloadInfo() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
    }

    /**
     * Reads url then path, the same order writeToParcel writes them; swapping either side would
     * mix up the two fields.
     */
    public DownloadInfo(Parcel in) {
        url = in.readString();
        path = in.readString();
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
