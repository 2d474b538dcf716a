/*
 * Shows a diagnosis log passed in through the NETWORK_CHECK_LOG extra. Its menu actions send the
 * log by WeChat or email or copy it, each through Tools with the same text. The toolbar icon comes
 * from the NAVIGATION_ICON extra and defaults to the back icon; the navigation button closes the
 * screen.
 */
package com.youzan.check;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;


public class CheckResultActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers such as BeginCheckActivity put the log text.
     */
    public static final String NETWORK_CHECK_LOG = "network.check.log";
    public String log = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_log);
        StatusBarFontHelper.setStatusBarMode(CheckResultActivity.this, R.color.colorPrimary);
        Toolbar toolbar = findViewById(R.id.diagno_toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON,
                    R.mipmap.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }
        // Overwrites the empty default; getStringExtra returns null when the extra is absent, so
        // log can end up null.
        log = getIntent().getStringExtra(NETWORK_CHECK_LOG);
        ((TextView)findViewById(R.id.network_check_log)).setText(log);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zan_net_begin, menu);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path reports its outcome to VdsAgent before returning: true for the three handled
        // items, and the superclass result otherwise.
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();

        if (id == R.id.action_send_wechat) {
            Tools.sendWeChat(CheckResultActivity.this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else if (id == R.id.action_send_email) {
            Tools.sendEmail(CheckResultActivity.this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else if (id == R.id.action_copy_log) {
            Tools.copyLog(CheckResultActivity.this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }

        // Items not matched above fall through to the default handling.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }
}
