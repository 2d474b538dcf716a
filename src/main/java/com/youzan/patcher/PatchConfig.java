/*
 * Wraps the private "patch_configure" preferences file and defines a Parcelable record of a
 * patch's local path, MD5 and target version code.
 */
package com.youzan.patcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public final class PatchConfig {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PatchConfig(Context context) {
        // The application context is preferred when there is one, so the preferences are not tied
        // to a short-lived Activity; the passed context is the fallback.
        final Context contextToUse = context.getApplicationContext() == null ? context : context.getApplicationContext();
        preferences = contextToUse.getSharedPreferences("patch_configure", Context.MODE_PRIVATE);
        // A single editor is created up front and shared through this public field, so callers
        // stage changes on it and must commit them.
        editor = preferences.edit();
    }

    /**
     * 补丁配置数据
     * <p>
     * path: 补丁文件的本地存放路径
     * <p>
     * md5: 补丁文件的MD5
     * <p>
     * versionCode: 补丁的适用版本
     */
    public static class Config implements Parcelable {
        public String path;
        public String md5;
        public int versionCode;

        public Config(Parcel in) {
            path = in.readString();
            md5 = in.readString();
            versionCode = in.readInt();
        }

        public Config() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written as path, md5, versionCode, the same order the Parcel constructor
            // reads them, so changing one requires changing the other.
            dest.writeString(path);
            dest.writeString(md5);
            dest.writeInt(versionCode);
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }
}
