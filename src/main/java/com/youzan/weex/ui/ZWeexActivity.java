/*
 * Hosts one ZWeexFragment and builds its arguments from the launching Intent. When the Intent
 * carries a data URI, the opener's page URL selects a WeexSession; that URL comes from EXTRA_URI,
 * or from the instanceId extra through InstanceRegistry. The session's hasConfig then decides
 * whether the URI is passed as EXTRA_H5_URL or EXTRA_JS_URL.
 */
package com.youzan.weex.ui;

import app.weex.host.InstanceRegistry;
import app.weex.host.WeexSession;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.weex.R;

public class ZWeexActivity extends FragmentActivity {
    public Activity activity = this;
    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        // After recreation the framework restores the fragment into the container, so a new one is
        // added only when none is found.
        fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            addWeexFragment();
        }
    }
    public void addWeexFragment() {
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.fragment_container);

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

        fragment = new ZWeexFragment();

        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        Uri data = getIntent().getData();
        if (data != null) {
            String url = data.toString();
            String pageUrl = extras.getString("EXTRA_URI", "");
            if (TextUtils.isEmpty(pageUrl)) {
                String instanceId = extras.getString("instanceId", "");
                pageUrl = InstanceRegistry.instance.getUrl(instanceId);
            }

            if (WeexSession.getInstance(pageUrl).hasConfig(url)) {
                extras.putString("EXTRA_H5_URL", url);
            } else {
                extras.putString("EXTRA_JS_URL", url);
            }
        } else {
            Bundle fragParams = fragment.getArguments();
            if (fragParams != null) {
                extras.putAll(fragParams);
            }
        }

        fragment.setArguments(extras);

        ft.add(R.id.fragment_container, fragment);
        // Allowing state loss lets the commit go through even after state was saved, at the cost
        // of the add being dropped if the Activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /** Results of what the page's modules started (photo pick, ...) go back to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on fragment being a ZWeexFragment whose onCreateView has already created
        // weexPage; results go to the modules of that page's instance.
        WXModuleManager.onActivityResult(((ZWeexFragment) fragment).weexPage.instance.getInstanceId(), requestCode,
                resultCode, data);
    }
}
