/*
 * Shows an upload screen that packages recent logs and sends them through a Qiniu uploader while
 * showing percentage progress. A click on the upload button runs scanLogAndUpload. It checks
 * storage permission, builds an UploadTask from a LogBackup and two intent extras, and subscribes
 * an UploadCallback to the upload. The activity is also the uploader's progress listener, so
 * onProgress rewrites uploadStatus as bytes are sent.
 */
package com.youzan.mobile.zanlog.ui;

import app.logger.backup.LogBackup;
import app.permission.PermissionCallback;
import app.core.lib.upload.AccountProvider;
import app.core.lib.upload.UploadConfig;
import app.core.lib.upload.callback.UploadCallback;
import app.upload.net.QiNiuUploader;
import app.upload.net.UploadProgressListener;
import app.upload.net.UploadTask;
import app.util.AppHelper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zanlog.R;

import java.util.ArrayList;
import java.util.List;

public class QiNiuUploadActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallback, UploadProgressListener {

    public TextView uploadStatus;

    public View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_activity);
        uploadStatus = findViewById(R.id.upload_status);
        findViewById(R.id.zanlog_upload_btn).setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);

        // With an action bar, the home arrow closes the screen through onOptionsItemSelected.
        // Without one, the layout's back_btn is made visible and routed through onClick, so the
        // user still has a way back.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            View backBtn = findViewById(R.id.back_btn);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // VdsAgent is told of the selection first and of the handled result last. The home item
        // calls finish, but the super call still decides the returned value.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.zanlog_upload_btn) {
            scanLogAndUpload();
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    private void scanLogAndUpload() {
        // Without storage write permission, a request with code 1001 is made and the method
        // returns before the loading layout is shown or any upload starts.
        if (!AppHelper.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AppHelper.requestPermissionsIfNeeded(this, 1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);
        uploadStatus.setText(getString(R.string.zanlog_uploading, 0));

        List<String> logPaths = null;
        Intent intent = getIntent();
        String accountName = "";
        String dynamicToken = "";
        if (intent != null) {
            logPaths = intent.getStringArrayListExtra("log_path");
            accountName = intent.getStringExtra("upload_account");
            dynamicToken = intent.getStringExtra("upload_log_id");
        }
        if (logPaths == null || logPaths.isEmpty()) {
            logPaths = new ArrayList<>();
            AccountProvider provider = UploadConfig.provider;

            logPaths.add(provider != null ? provider.getAccount() : "");
        }

        LogBackup task = LogBackup.createWithRecentLogs(this);
        UploadTask.Builder builder = UploadTask.builder(this);
        builder.setLogTask(task);
        // The upload_log_id extra is passed as the app secret and upload_account as appId. The
        // QiNiuUploader gets this activity both as its context and as its progress listener.
        builder.setAppSecret(dynamicToken);
        builder.appId = accountName;
        builder.setUploader(new QiNiuUploader(this, this));
        UploadTask uploadTask = builder.build();

        uploadTask.upload().subscribe(new UploadCallback(QiNiuUploadActivity.this));

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)  {}

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {}

    @Override
    public void onProgress(long writeByte, long totalByte, boolean isFinish) {
        // Ratio of bytes written to total, for example 512 of 1024 gives 0.5 and shows 50. The int
        // cast truncates, so 999 of 1000 shows 99 rather than 100.
        float progress = (float) writeByte / (float) totalByte;
        if (progress == 1F) {
            //进度到达100%时，停留在99%
            progress = 0.99F;
        }
        uploadStatus.setText(getString(R.string.zanlog_uploading, (int) (progress * 100)));
    }
}
