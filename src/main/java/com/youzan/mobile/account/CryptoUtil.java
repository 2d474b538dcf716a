/*
 * Offers two static helpers and one keyed cipher. md5 turns a string into a 32-character lowercase
 * hex digest, and smsToken hashes a fixed app name, a minute-precision Shanghai timestamp, the
 * phone and the token. encrypt and decrypt run the transformation named in CIPHER with the
 * instance's KEY and IV_PARAMETER, and pass ciphertext as Base64 text. Both return null when any
 * of those three settings is empty; otherwise decrypt throws on failure, while encrypt returns
 * null.
 */
package com.youzan.mobile.account;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public String KEY;
    public String IV_PARAMETER;
    public String CIPHER;

    public CryptoUtil(String key, String iv_parameter, String cipher) {
        KEY = key;
        IV_PARAMETER = iv_parameter;
        CIPHER = cipher;
    }

    /*
     * 32位小写MD5加密
     */
    public static String md5(String pwd) {
        byte[] result = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = md.digest(pwd.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // With no MD5 provider the caller gets an empty string, so smsToken would return "" as
            // well.
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (byte b : result) {
            // Masking with 0xff makes the byte non-negative. OR-ing with 256 forces three hex
            // digits, and substring(1, 3) keeps the last two, so a byte 0x0a gives 266, then
            // "10a", then "0a". Each byte yields exactly two characters.
            int number = b & 0xff;
            String hex = Integer.toHexString(number | 256);
            buffer.append(hex.substring(1, 3));
        }
        return buffer.toString();
    }

    /**
     * 用于短信token生成的md5
     * md5(appname + 時間戳 + phone + token)
     */
    public static String smsToken(String phone, String token, long time) {
        String source = new StringBuilder()
                .append("kdt_app_android") //appname
                .append(timeStampToFormatSMS(time)) // 時間戳yyyyMMddHHmm
                .append(phone)
                .append(token)
                .toString();
        return md5(source);
    }

    public static final String DATE_FORMAT_SMS_TOKEN = "yyyyMMddHHmm";

    /**
     * The time zone is fixed, so the output does not depend on the device zone: time 0 formats as
     * "197001010800" (UTC+8).
     */
    public static String timeStampToFormatSMS(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SMS_TOKEN, Locale.CHINA);

        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); //设置北京时区
        return sdf.format(new Date(time));
    }

    public String decrypt(String content) throws Exception {
        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key string's bytes are used directly as the AES key, so their length must be a valid
        // AES key size, or init throws.
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The IV bytes must suit the mode named in CIPHER, or init throws.
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_PARAMETER.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        // Base64.DEFAULT decoding accepts the line-wrapped output that encrypt produces with the
        // same flag.
        byte[] decrypted = cipher.doFinal(Base64.decode(content,Base64.DEFAULT));
        return new String(decrypted,"utf-8");
    }

    public String encrypt(String content) {
        if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(IV_PARAMETER) || TextUtils.isEmpty(CIPHER)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            byte[] raw = KEY.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV_PARAMETER.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            // Every failure, such as a bad transformation name or a wrong key length, is reported
            // only as null.
            return null;
        }
    }
}
