/*
 * Entry screen that checks connectivity once, in onCreate. It shows either a check fragment titled
 * network_check or a disconnect fragment titled network_unavailable. networkCheck then opens
 * BeginCheckActivity, forwards the navigation icon and closes this screen.
 */
package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.statusbar.StatusBarFontHelper;

public class YzCheckActivity extends AppCompatActivity {
    /**
     * Extra key for a toolbar icon resource; all three activities read it, with ic_action_back as
     * the default.
     */
    public static final String NAVIGATION_ICON = "navigation.icon";

    public int mNavIconRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check);
        StatusBarFontHelper.setStatusBarMode(YzCheckActivity.this, R.color.colorPrimary);
        // Read before the toolbar check so that networkCheck can forward it even when no toolbar
        // is found.
        mNavIconRes = getIntent().getIntExtra(NAVIGATION_ICON, R.mipmap.ic_action_back);
        Toolbar toolbar = findViewById(R.id.diagno_toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Connectivity is checked only here, so a change while this screen is open does not
            // swap the fragment.
            if (LDNetUtil.isNetworkConnected(this.getApplicationContext())) {
                transaction.replace(R.id.layout_yz_check, new NetworkCheckFragment()).commit();
                toolbar.setTitle(R.string.network_check);
            } else {
                transaction.replace(R.id.layout_yz_check, new NetworkDisconnectFragment()).commit();
                toolbar.setTitle(R.string.network_unavailable);
            }
        }
    }

    public void networkCheck(View view) {
        Intent intent = new Intent(this, BeginCheckActivity.class);
        intent.putExtra(NAVIGATION_ICON, mNavIconRes);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so pressing back in
        // BeginCheckActivity does not return to it.
        finish();
    }
}
