/*
 * Static helpers, each taking the activity that starts the target and the log text. The two
 * sharing methods build an intent, check that some installed activity resolves it, and start it,
 * or show a short toast when none does. Copying puts the text on the system clipboard as a
 * plain-text clip labelled "log".
 */
package com.youzan.check.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands the diagnosis log to WeChat, to a mail app, or to the clipboard.
 */
public class Tools {
    /**
     * Package name that sendWeChat pins its intent to, so no chooser appears and only that app can
     * receive the text.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SUPPORT_EMAIL = "support@netcheck.example";

    public static void sendWeChat(Activity activity, String log) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, log);
        // resolveActivity returns null when no installed app handles the intent; checking first
        // avoids the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmail(Activity activity, String log) {
        // ACTION_SENDTO with a mailto URI limits the match to mail apps and fills in SUPPORT_EMAIL
        // as the recipient; the subject and body go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "网络诊断日志");
        intent.putExtra(Intent.EXTRA_TEXT, log);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未找到邮件应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyLog(Activity activity, String log) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("log", log));
            Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
