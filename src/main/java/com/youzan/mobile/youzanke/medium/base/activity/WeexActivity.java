package com.youzan.mobile.youzanke.medium.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.weex.ui.ZWeexActivity;

/**
 * Opens a weex page in the weex host activity.
 */
public class WeexActivity extends ZWeexActivity {

    public static void openWeex(String url, Context context) {
        Intent intent = new Intent(context, WeexActivity.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
