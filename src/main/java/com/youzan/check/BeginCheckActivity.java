/*
 * Runs the network diagnosis, shows its progress, and then hands the final log to the log screen
 * or the share actions. onCreate shows a start fragment and starts an LDNetDiagnoService with this
 * activity as its listener. The listener callbacks write to the progress bar and text view that
 * onStart binds. OnNetDiagnoFinished swaps in a finish fragment and stores the log in
 * mNetworkCheckLog, which the lookup and share handlers read.
 */
package com.youzan.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoListener;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoService;
import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;

public class BeginCheckActivity extends AppCompatActivity implements LDNetDiagnoListener {
    public ProgressBar progressBar;
    public TextView networkCheckBeginLog;
    /**
     * Holds the last progress line that contained the domain_check text; later lines are shown
     * after it.
     */
    public String domainInfo;
    /**
     * Icon resource read from the launching intent and passed on to CheckResultActivity, so the
     * toolbar icon stays the same.
     */
    public int mNavIconRes;
    /**
     * Null until OnNetDiagnoFinished stores the final log.
     */
    public String mNetworkCheckLog;
    // 网络诊断服务
    public LDNetDiagnoService _netDiagnoService;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_begin);
        StatusBarFontHelper.setStatusBarMode(BeginCheckActivity.this, R.color.colorPrimary);
        Toolbar toolbar = findViewById(R.id.diagno_toolbar);
        // Without the toolbar nothing below runs: no fragment is shown and no service is created,
        // so _netDiagnoService stays null.
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            mNavIconRes = getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON,
                    R.mipmap.ic_action_back);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_yz_check_begin, new NetworkCheckBeginFragment())
                    .commit();

            String[] urlList = this.getResources().getStringArray(R.array.youzan_url);
            _netDiagnoService = new LDNetDiagnoService(
                    this.getApplicationContext(),
                    "yzcheck",
                    "网络诊断应用",
                    "1.0.0",
                    "support@netcheck.example",
                    "deviceID(option)",
                    urlList,
                    "",
                    "",
                    "",
                    "",
                    this);
            _netDiagnoService.setIfUseJNICTrace(true);
            _netDiagnoService.execute();
        }
    }

    @Override
    public void onStart() {
        // The views are bound here rather than in onCreate, so any update callback arriving before
        // this point finds progressBar null and is ignored.
        super.onStart();
        // 绑定网络诊断UI控件
        progressBar = findViewById(R.id.network_check_progress_bar);
        networkCheckBeginLog = findViewById(R.id.network_check_begin_log);
    }

    public void onLookupCheckLog(View view) {
        // Passes the stored log, which is null before the diagnosis finishes, together with the
        // icon.
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra(YzCheckActivity.NAVIGATION_ICON, mNavIconRes);
        intent.putExtra(CheckResultActivity.NETWORK_CHECK_LOG, mNetworkCheckLog);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The null check below covers a missing toolbar, in which case the service was never
        // created.
        super.onDestroy();
        // 停止网络诊断服务
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String log, String progress) {
        // When progress is not empty it must be numeric text, because parseInt throws otherwise;
        // empty or zero progress updates are dropped.
        if (!TextUtils.isEmpty(progress) && Integer.parseInt(progress) > 0) {
            // 首先判断网络诊断UI指针
            if (progressBar != null) {
                progressBar.setProgress(Integer.parseInt(progress));
                // A line containing the domain_check string becomes the new prefix, and other
                // lines replace whatever followed it. For example, prefix "A" followed by log "B"
                // shows "AB", and a later "C" shows "AC".
                if (log.contains(getString(R.string.domain_check))) {
                    domainInfo = log;
                    networkCheckBeginLog.setText(log);
                } else {
                    networkCheckBeginLog.setText(domainInfo + log);
                }
            }
        }
    }

    /**
     * Uses commitAllowingStateLoss because this callback may arrive after the activity has saved
     * its state, where a plain commit throws IllegalStateException.
     */
    @Override
    public void OnNetDiagnoFinished(String log) {
        // 首先判断网络诊断UI指针
        if (progressBar != null) {
            progressBar.setProgress(31);
            networkCheckBeginLog.setText("finish");
        }
        // 网络诊断结果展示
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_yz_check_begin, new NetworkCheckFinishFragment())
                .commitAllowingStateLoss();
        // 存储网络检测结果
        mNetworkCheckLog = log;
    }

    public void onSendWeChat(View view) {
        // Each share handler passes the stored log, which stays null until the diagnosis finishes.
        Tools.sendWeChat(this, mNetworkCheckLog);
    }

    public void onSendEmail(View view) {
        Tools.sendEmail(this, mNetworkCheckLog);
    }

    public void onCopyLog(View view) {
        Tools.copyLog(this, mNetworkCheckLog);
    }
}
