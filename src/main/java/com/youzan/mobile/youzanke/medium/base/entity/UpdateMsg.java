/*
 * Upgrade prompt data bound by Gson from snake_case keys. Getters expose the fields, and two
 * derived methods shape them for display. getContent joins the upgrade lines into one string, and
 * isForceUpgrade treats only the integer flag 1 as forced. isNeedUpdate is a plain boolean from
 * JSON, and versionCode and updatePeriod are returned exactly as received.
 */
package com.youzan.mobile.youzanke.medium.base.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateMsg {

    @SerializedName("upgrade_url")
    public String downloadUrl;

    @SerializedName("file_size")
    public String fileSize;

    @SerializedName("force_upgrade")
    public int forceUpgrade;

    @SerializedName("is_need_update")
    public boolean isNeedUpdate;

    @SerializedName("upgrade_title")
    public String title;

    @SerializedName("upgrade_period")
    public int updatePeriod;

    @SerializedName("upgrade_content")
    public List<String> upgradeContent;

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    /**
     * A null list gives "". Otherwise each item is followed by a newline, including the last, so
     * ["a","b"] becomes "a\nb\n". A null item is appended as the text "null".
     */
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        if (upgradeContent == null) {
            return builder.toString();
        }
        for (String item : upgradeContent) {
            builder.append(item).append("\n");
        }

        return builder.toString();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdatePeriod() {
        return updatePeriod;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Only 1 means forced; the default 0 and any other value do not.
     */
    public boolean isForceUpgrade() {
        return forceUpgrade == 1;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }
}
