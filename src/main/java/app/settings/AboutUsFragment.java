/*
 * Shows the about page and runs the manual update check. Tapping the version item asks for
 * write-storage permission if it is missing (request code 100), or checks the server's current
 * version directly if it is held. When an update is needed, a dialog offers it; confirming stores
 * the download URL and requests the permission again. The permission result drives both steps:
 * onPermissionsGranted first calls onStoragePermissionGranted, which starts a check only while no
 * URL is pending, then downloads any pending URL and clears it. The downloadUrl field is therefore
 * what tells a grant for checking apart from a grant for downloading.
 */
package app.settings;

import app.common.util.ApkDownloader;
import app.business.RemoteApi;
import app.business.UserManager;
import app.common.util.AppForeground;
import app.common.util.DialogHelper;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.permission.PermissionCallback;
import app.permission.RationaleCallback;
import app.remote.exception.ApiException;
import app.remote.model.ApiResponse;
import app.remote.rx.observer.BaseObserver;
import app.remote.rx.transform.RemoteTransformer;
import app.ui.core.activity.WebViewActivity;
import a.a.h.l.c.b.fragment.NoBarFragment;
import app.util.AppHelper;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.remote.AppService;
import com.youzan.mobile.youzanke.medium.base.entity.UpdateMsg;
import com.youzan.mobile.youzanke.medium.view.ListItemButtonView;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends NoBarFragment implements View.OnClickListener, PermissionCallback {
    /**
     * Read once, when the class loads. The version text in initViews queries AppForeground again.
     */
    public final static String appVersion = AppForeground.getAppVersion();

    public TextView versionText;

    public ListItemButtonView youzanItem;

    public ListItemButtonView versionItem;

    /**
     * Non-empty only between confirming the update dialog and the next permission grant.
     */
    public String downloadUrl;

    public void onStoragePermissionGranted() {
        // a confirmed update is downloaded by the permission result instead
        if (getActivity() == null || StringUtils2.isNoneEmpty(downloadUrl)) {
            return;
        }
        AppService appService = RemoteApi.getAppService();
        (UserManager.isLoggedIn() ? appService.getCurrentVersion(UserManager.getCurrentAdminId(), appVersion) : appService.getCurrentVersion(appVersion))
                .compose(new RemoteTransformer<ApiResponse<UpdateMsg>>(getActivity()))
                .subscribe(new BaseObserver<ApiResponse<UpdateMsg>>(getActivity()) {
                    @Override
                    public void onNext(ApiResponse<UpdateMsg> response) {
                        final UpdateMsg updateMsg = response.response;
                        // When no update is needed, the user sees the latest-version toast and no
                        // dialog.
                        if (!updateMsg.isNeedUpdate()) {
                            ToastUtils.showToastResource(R.string.toast_latest_version);
                            return;
                        }
                        DialogHelper.showUpdateDialog(getActivity(), updateMsg, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The URL is stored before the request, so the grant callback can
                                // find it and download.
                                downloadUrl = updateMsg.getDownloadUrl();
                                // This uses the same request code, 100, as the version tap. The
                                // grant handler does not check the code, so the pending URL alone
                                // decides the path.
                                AppHelper.requestPermissionsIfNeeded(AboutUsFragment.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        });
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    public void initViews() {
        setTitle(R.string.item_about_us);
        youzanItem.setOnClickListener(this);
        // The official-site item shows a fixed host. Tapping it opens the product page through
        // onClick below.
        youzanItem.setContent("vendor.example");
        versionItem.setContent(appVersion);
        String appName = ResourceUtils.getString(R.string.app_name);
        versionText.setText(appName + " " + AppForeground.getAppVersion());
        versionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When the permission is missing, the check waits for the grant callback.
                // Otherwise it runs at once.
                if (!AppHelper.hasPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    List<String> perms = new ArrayList<>();
                    perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    AppHelper.requestPermissionsIfNeeded(AboutUsFragment.this, 100, perms.toArray(new String[perms.size()]));
                } else {
                    onStoragePermissionGranted();
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the official-site item routes here; the version item has its own listener.
        if (v.getId() == R.id.about_us_youzan_official_web) {
            String url = "https://www.vendor.example/intro/product";
            WebViewActivity.openUrl(getActivity(), "", url, "", "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Delegating lets AppHelper turn the raw result into the onPermissionsGranted or
        // onPermissionsDenied callbacks below.
        AppHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This runs first. With a pending URL it returns at once, so a grant after confirming
        // downloads instead of checking again. With no pending URL it starts a check and the block
        // below is skipped.
        onStoragePermissionGranted();
        if (StringUtils2.isNoneEmpty(downloadUrl)) {
            if (getActivity() != null) {
                ApkDownloader.download(getActivity(), downloadUrl);
            }
            // Cleared even when the activity is gone, so the next grant starts a fresh check
            // instead of repeating the download.
            downloadUrl = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The rationale appears only while attached, and both of its callbacks do nothing further.
        if (getActivity() != null) {
            AppHelper.showPermissionRationale(getActivity(), getString(R.string.msg_permission_denied),
                    R.string.confirm_enable, R.string.cancel, perms, new RationaleCallback() {
                        @Override
                        public void onRationalePositive() {
                        }

                        @Override
                        public void onRationaleNegative() {
                        }
                    });
        }
    }

    @Override
    public String getPageName() {
        return "about_us";
    }
}
