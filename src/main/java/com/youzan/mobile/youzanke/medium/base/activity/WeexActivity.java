package com.youzan.mobile.youzanke.medium.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.youzan.mobile.youzanke.R;

import app.weex.fragment.UrlChecker;
import app.weex.fragment.WeexFragment;

/**
 * Opens a weex page of the app's own (mars or yzk) in the app's weex screen, WeexFragment.
 */
public class WeexActivity extends FragmentActivity {

    public WeexFragment fragment;

    public static void openWeex(String url, Context context) {
        Intent intent = new Intent(context, WeexActivity.class);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        String url = getIntent().getDataString();
        Bundle args = new Bundle();
        // a url the page configs list is an h5 page rendered from its configured bundle; any other is the bundle
        boolean h5 = UrlChecker.isMarsUrl(url) || UrlChecker.isYzkUrl(url);
        args.putString(h5 ? "EXTRA_H5_URL" : "EXTRA_JS_URL", url);
        fragment = (WeexFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new WeexFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }

    /** Results of what the page's modules started (photo pick, ...) go to the page, which hands them on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
