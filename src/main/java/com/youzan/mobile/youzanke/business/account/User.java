/*
 * Gson model of an account profile; nick_name and admin_id are mapped by annotation, the other
 * fields by their own names. Gender is kept as an int code and turned to and from localized labels
 * read through ResourceUtils.
 */
package com.youzan.mobile.youzanke.business.account;

import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.youzanke.R;

@Keep
public class User {

    @SerializedName("nick_name")
    public String nickName;

    public String weixinId;

    public String words;

    public int gender;

    public String account;

    @SerializedName("admin_id")
    public long adminId;

    public String avatar;

    public String qq;

    public String mobile;


    /**
     * Codes held in gender; any other stored value is shown with the keep-secret label.
     */
    public static final int GENDER_SECRET = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Matches the female string first, then the male one; any other string, including the
     * keep-secret label, yields GENDER_SECRET, so output of getFormatGender maps back to the same
     * code.
     */
    public static int getGenderIntegerValue(String genderStr) {
        if (StringUtils2.equals(genderStr, ResourceUtils.getString(R.string.female))) {
            return GENDER_FEMALE;
        } else if (StringUtils2.equals(genderStr, ResourceUtils.getString(R.string.male))) {
            return GENDER_MALE;
        } else {
            return GENDER_SECRET;
        }
    }

    /**
     * Copies all nine fields through the getters; a null argument throws NullPointerException.
     */
    public User(User user) {
        this.nickName = user.getNickName();
        this.weixinId = user.getWeixinId();
        this.words = user.getWords();
        this.gender = user.getGender();
        this.account = user.getAccount();
        this.adminId = user.getAdminId();
        this.avatar = user.getAvatar();
        this.qq = user.getQq();
        this.mobile = user.getMobile();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nick_name) {
        this.nickName = nick_name;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public String getWords() {
        return words;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Example: gender 2 reads R.string.female, while 0 or 7 both read R.string.keep_secret.
     */
    public String getFormatGender() {
        return ResourceUtils.getString(gender == GENDER_MALE ? R.string.male : gender == GENDER_FEMALE ? R.string.female : R.string.keep_secret);
    }

    public String getAccount() {
        return account;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public User() {

    }
}
