/*
 * Debug screen that either starts a patch or shows the outcome of loading one, chosen by the
 * key_is_load_result extra. In patch mode the patch button first makes sure write access to
 * external storage is granted, then hands key_path to the shared PatchState. A LoadResultReceiver
 * built with this activity listens for the PATCH_RESULT local broadcast from onCreate until
 * onDestroy. The clean action resets the saved patch flags and deletes patch files, then, like the
 * restart button, relaunches the app through an alarm and ends the process.
 */
package com.youzan.lanvalio.ui;

import app.lanvalio.LanvaLioManager;
import app.lanvalio.PatchState;
import app.lanvalio.ui.LoadResultReceiver;
import app.lanvalio.ui.SettingsNavigator;
import app.common.util.JsonUtils;
import app.util.PatchPrefs;
import lanvalio.lib.clean.PatchCleaner;
import lanvalio.lib.util.Logger;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.lanvalio.R;

public class PatchActivity extends AppCompatActivity {

    public Button patchButton;
    //合成结果
    public TextView resultText;
    //读取结果
    public TextView loadResultText;
    /**
     * Path of the patch to apply, taken from the key_path extra; applyPatch does nothing while it
     * is empty.
     */
    public String patchPath;
    public BroadcastReceiver resultReceiver;
    /**
     * Set once in onCreate: true hides the patch controls and shows the load result, while false
     * hides the load section and the clean button.
     */
    public boolean isLoadResult;
    /**
     * message and loadResult come from the intent and are used only to fill the load-result text.
     */
    public String message;
    public boolean loadResult;
    public Button cleanButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch);

        resultText = (TextView) findViewById(R.id.tvPatchResult);
        patchButton = (Button) findViewById(R.id.btPatch);
        Button restartButton = (Button) findViewById(R.id.btReStart);
        loadResultText = (TextView) findViewById(R.id.tvLoadResult);
        cleanButton = (Button) findViewById(R.id.btCleanPatchReStart);

        setTitle("热修复");
        Intent intent = getIntent();
        patchPath = intent.getStringExtra("key_path");

        isLoadResult = intent.getBooleanExtra("key_is_load_result", false);
        message = intent.getStringExtra("message");
        loadResult = intent.getBooleanExtra("result", false);

        // In patch mode a missing path only shows a toast; the screen still opens, and applyPatch
        // later returns early.
        if (!isLoadResult) {
            if (TextUtils.isEmpty(patchPath)) {
                Toast toast = Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT);
                toast.show();
                if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast(toast);
                }
            }
        }

        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach it; onDestroy unregisters this same instance.
        resultReceiver = new LoadResultReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.youzan.app.PATCH_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter);

        if (isLoadResult) {
            findViewById(R.id.ll_patch).setVisibility(View.GONE);
            patchButton.setVisibility(View.GONE);
            findViewById(R.id.btReStart).setVisibility(View.GONE);
            if (loadResult) {
                loadResultText.setText("加载成功");
            } else {
                // With message "timeout" the text reads 加载失败timeout; a null message appends the
                // text null.
                loadResultText.setText(new StringBuilder().append("加载失败").append(message).toString());
            }
        } else {
            findViewById(R.id.ll_load).setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; without this the manager would keep a reference
        // to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    /**
     * patch补丁包
     */
    public void onPatch(View view) {
        // If write permission is already granted the patch starts at once; otherwise the path
        // depends on whether a rationale is due and whether permission was asked before.
        boolean isAuth = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isAuth) {
            applyPatch();
        } else {
            boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            SharedPreferences sharedPreferences = getSharedPreferences("LOCAL_DATAS", Context.MODE_PRIVATE);
            boolean isFirstShow = sharedPreferences.getBoolean("is_first_request", true);

            // No rationale due after an earlier request means, on Android, that the system prompt
            // would not appear again, so the user is sent to settings through a snackbar action.
            if (!shouldShowRequest && !isFirstShow) {
                final Snackbar snackbar = Snackbar.make(resultText, "需要权限继续", Snackbar.LENGTH_LONG);

                View.OnClickListener listener = new SettingsNavigator(this);
                snackbar.setAction("去设置", listener);
                snackbar.show();
                // GrowingIO tracking hooks for the shown snackbar
                boolean tracked = false;
                if (VdsAgent.isRightClass("com/google/android/material/snackbar/Snackbar", "show", "()V",
                        "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) snackbar);
                    tracked = true;
                }
                // tracked stops the later checks once one matches, so at most one VdsAgent hook
                // runs for this snackbar.
                if (!tracked && VdsAgent.isRightClass("com/google/android/material/snackbar/Snackbar", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) snackbar);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/google/android/material/snackbar/Snackbar", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) snackbar);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("com/google/android/material/snackbar/Snackbar", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) snackbar);
                }
            } else {
                // The first-request flag is cleared right after asking, so a later denial without
                // a rationale takes the settings path; the answer comes back in
                // onRequestPermissionsResult under 0x1005.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1005);
                sharedPreferences.edit().putBoolean("is_first_request", false).apply();
            }
        }
    }

    /**
     * 清除补丁包，模拟重启
     */
    public void OnCleanPatchReStart(View view) {
        // Without a manager nothing happens; otherwise the applied, pending and loaded flags are
        // all set to false and saved as JSON under debug_patch_state_info before the patch files
        // are cleaned.
        LanvaLioManager lanvaLioManager = LanvaLioManager.instance;
        if (lanvaLioManager == null) {
            return;
        }

        PatchState patchState = lanvaLioManager.stateHolder;
        PatchState.Flags state = patchState.flags;
        state.applied = false;
        state.pending = false;
        state.loaded = false;
        PatchPrefs.put(patchState.context, "debug_patch_state_info", JsonUtils.toJson(state));

        PatchCleaner.of(lanvaLioManager.context).clean();

        // restartApp ends the process only when it can schedule the relaunch; if it cannot, it
        // just logs and the app keeps running with the cleared state.
        restartApp();
    }

    /**
     * 模拟重启
     */
    public void onReStart(View view) {
        restartApp();
    }

    /**
     * 模拟重启
     */
    public final void restartApp() {
        // The launch intent with NEW_TASK, CLEAR_TOP and SINGLE_TOP is wrapped in a PendingIntent,
        // an RTC alarm fires it 100 ms from now, and System.exit ends the process before that. A
        // missing launch intent or AlarmManager only logs and returns, so the app keeps running.
        @SuppressWarnings("Target21")
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (launchIntent == null) {
            Logger.log("PatchActivity", "no launchIntent");
            return;
        }

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 39030, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.log("PatchActivity", "no AlarmManager");
            return;
        }
        // RTC does not wake the device; if it is asleep when the 100 ms pass, the relaunch waits
        // until it wakes.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }

    public final void applyPatch() {
        // An empty path or a missing manager returns at once and leaves the button untouched.
        if (TextUtils.isEmpty(patchPath)) {
            return;
        }
        LanvaLioManager lanvaLioManager = LanvaLioManager.instance;
        if (lanvaLioManager == null) {
            return;
        }

        // The button is made unclickable and relabelled before the apply call, so a second tap
        // cannot start another run; nothing in this class makes it clickable again.
        patchButton.setClickable(false);
        patchButton.setText("合成中");

        PatchState patchState = lanvaLioManager.stateHolder;
        patchState.apply(patchPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //noinspection SwitchIntDef
        switch (requestCode) {
            case 0x1005:
                // result starts true only when grantResults is non-empty, so an empty array, as
                // Android delivers for a cancelled request, never applies the patch.
                boolean result = grantResults.length > 0;
                // One refused permission shows a toast and stops the loop; the patch is applied
                // only if results were delivered and none was refused.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast toast = Toast.makeText(PatchActivity.this, "权限不足", Toast.LENGTH_SHORT);
                        toast.show();
                        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                            VdsAgent.showToast(toast);
                        }
                        result = false;
                        break;
                    }
                }
                if (result) {
                    applyPatch();
                }
                break;
        }
        // Other request codes skip the switch and only reach the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
