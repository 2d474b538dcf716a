package app.ui.core.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.common.util.EventBus;

import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.event.AccessTokenInValidEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;

import java.util.List;

/**
 * Base of the app's activities: sets up the status bar, joins the event bus for the session events,
 * shows a blocking progress bar and receives permission results.
 */
public class BaseActivity2 extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, so each activity logs under its own tag.
     */
    public final String logTag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    public void initStatusBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.white);
        statusBar.statusBarDarkFont(true, 0f);
        statusBar.init();
    }

    /**
     * The URL this activity was opened with, or "" when it has none.
     */
    public String getSchemeUrl() {
        Uri data = getIntent() != null ? getIntent().getData() : null;
        return data != null ? data.toString() : "";
    }

    /**
     * The session is gone: pages that need it close. Screens that outlive a session override this.
     */
    public void onEventMainThread(AccessTokenInValidEvent event) {
        finish();
    }

    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    public void onLoginDone() {
    }

    public void showProgressBar() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = findViewById(android.R.id.content);
                View loadingView = content.findViewById(R.id.view_loading);
                if (loadingView == null) {
                    ProgressBar progressBar = new ProgressBar(BaseActivity2.this);
                    progressBar.setId(R.id.view_loading);
                    progressBar.setClickable(true);
                    content.addView(progressBar, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideProgressBar() {
        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View loadingView = findViewById(R.id.view_loading);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
