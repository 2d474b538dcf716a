package com.youzan.mobile.youzanke.medium.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.weex.ui.ZWeexActivity;

import app.weex.fragment.UrlChecker;

/**
 * Opens a weex page in the weex host activity.
 */
public class WeexActivity extends ZWeexActivity {

    public static void openWeex(String url, Context context) {
        Intent intent = new Intent(context, WeexActivity.class);
        intent.setData(Uri.parse(url));
        // the page config (app id) the url belongs to, as UrlRouter sorts it
        intent.putExtra("EXTRA_URI", UrlChecker.isMarsUrl(url) ? "com.dornevik.mars" : "com.youzan.yzk");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
