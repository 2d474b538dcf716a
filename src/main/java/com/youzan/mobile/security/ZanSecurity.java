package com.youzan.mobile.security;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Java side of a native secure-string store. Config bytes for each group are read from a raw
 * resource and passed to native code. The native library is not available here: its two calls are
 * stood in for at the bottom (secrets come from settings, System properties
 * "youzanke.secure.<group>.<key>"; nothing is decoded).
 */
public class ZanSecurity {
    public static WeakReference<Context> contextRef;

    static {
        // A load failure is only logged, so the class still initialises. Any later native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("zan-security");
        } catch (UnsatisfiedLinkError e) {
            Log.e("zan-security", "cannot load library zansecurity");
            e.printStackTrace();
        }
    }

    /**
     * The group's resource id is saved before parsing so getSecureString can reinstall the group
     * later. If the read throws IOException, it is only printed and the group is not installed.
     */
    public static void installConfig(Context context, String groupName, int resId) {
        context.getSharedPreferences("com.youzan.mobile.security.config", Context.MODE_PRIVATE)
                .edit()
                .putInt(groupName,resId)
                .apply();

        Resources resources = context.getApplicationContext().getResources();
        InputStream rawResource = resources.openRawResource(resId);
        // Only the application context is kept, and only weakly, so the static field never pins an
        // Activity.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        byte[] config = null;
        DataInputStream dis = null;
        try {
            // 得到 raw 文件所属资源流
            int len = rawResource.available();  // 文件大小（字节
            // 创建存放文件内容的byte数组
            config = new byte[len];
            // 创建输入数据流用于读取raw文件
            dis = new DataInputStream(rawResource);
            // 读取raw文件数据
            for (int i = 0; i < len; i++) {
                config[i] = dis.readByte();
            }

            installNative(groupName, config);
        } catch (IOException i) {
            i.printStackTrace();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取自己群组的密串
     * @param key 要获取密串的 key
     * @return 成功时返回密串值，失败返回null
     */
    public static String getGroupSecString(String key) {
        return getSecureString("group_app", key);
    }

    /**
     * 获取群组下的密串
     * @param groupName 群组名
     * @param key 要获取密串的 key
     * @return 成功时返回密串值，失败返回null
     */
    public static String getSecureString(String groupName, String key) {
        // The native lookup runs first. A null or empty result triggers one reinstall from the
        // saved resource id and a single retry.
        String sec = getSecStringNative(groupName, key);
        if (TextUtils.isEmpty(sec)) {
            Context context = contextRef != null ? contextRef.get() : null;
            if (context == null) {
                try {
                    // When the weak reference is unset or cleared, the current Application is
                    // fetched by reflection. Any failure leaves context null.
                    @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
                    @SuppressLint("DiscouragedPrivateApi") Method currentApplication = activityThread.getMethod("currentApplication");
                    Application application = (Application) currentApplication.invoke(null, (Object[]) null);
                    context = application.getApplicationContext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (context != null) {
                int id = context.getSharedPreferences("com.youzan.mobile.security.config", Context.MODE_PRIVATE)
                        .getInt(groupName, -1);
                // -1 means installConfig never ran for this group, so there is nothing to
                // reinstall and null is returned without a retry.
                if (id == -1) {
                    return null;
                } else {
                    installConfig(context, groupName,
                            context.getSharedPreferences("com.youzan.mobile.security.config", Context.MODE_PRIVATE)
                            .getInt(groupName, -1));
                }
            } else {
                Log.wtf("ZanSecurity","context == null");
            }

            // The retry also runs when no context was found, so the result may still be empty.
            sec = getSecStringNative(groupName, key);
        }
        return sec;
    }

    /**
     * Stand-in for the native "zan-security" library (not available on this host): the value of the
     * setting (System property) "youzanke.secure.<group>.<key>", else null. Nothing is decoded.
     */
    public static String getSecStringNative(String groupName, String key) {
        return System.getProperty("youzanke.secure." + groupName + "." + key);
    }

    /**
     * Stand-in for the native "zan-security" library: the config bytes are not read.
     */
    public static void installNative(String groupName, byte[] config) {
    }

    public static class ConfigWriter {
        public void saveConfig(String key, int id) {
            if (contextRef == null || contextRef.get() == null) return;
            installConfig(contextRef.get(), key, id);
        }
    }
}
