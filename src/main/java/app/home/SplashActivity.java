/*
 * Hosts the home navigation fragment and runs the start-up work: remote init config, an update
 * check, a user refresh, push-token upload and permission requests. Intents are routed through
 * handleIntent on creation and on each new intent, to push handling, deep links, or a tab or page
 * inside the fragment. Each resume re-checks IM auth, applies pendingTab, fetches the alert that
 * AlertSuccessCallback may show, and marks the fragment visible. pendingUrl links the update
 * dialog to the permission flow, and alertPopup links this activity to AlertImageCallback and
 * AlertCloseListener.
 */
package app.home;

import app.business.InitConfigMapper;
import app.permission.PermissionCallback;
import app.business.InitConfigSubscriber;
import app.business.RemoteApi;
import app.business.UserManager;
import app.common.util.ApkDownloader;
import app.common.util.AppForeground;
import app.common.util.DialogHelper;
import app.common.util.ImageLoader2;
import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.im.manager.ImManager;
import app.permission.RationaleCallback;
import app.push.PushMsgHandler;
import app.remote.model.ApiResponse;
import lornetia.core.PushManager2;
import app.remote.exception.ApiException;
import app.remote.rx.observer.BaseObserver;
import app.remote.rx.transform.RemoteTransformer;
import app.ui.core.activity.BaseActivity2;
import app.ui.core.activity.WebViewActivity;
import app.util.AppHelper;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.push.connection.HuaweiPushConnection;
import com.youzan.mobile.push.connection.PushConnection;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.AccountResponse;
import com.youzan.mobile.youzanke.business.account.AccountService;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.business.remote.AppService;
import com.youzan.mobile.youzanke.medium.base.entity.Alert;
import com.youzan.mobile.youzanke.medium.base.entity.UpdateMsg;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity2 implements PermissionCallback {

    public AccountService accountService;

    /**
     * Created in onCreate before handleIntent runs; other methods call it directly or check it for
     * null first.
     */
    public HomeNavFragment mainFragment;


    /**
     * Holds a tab requested by intent extras; onResume clears it to "" each time.
     */
    public String pendingTab;
    public String pendingUrl;

    /**
     * Static entry point used by AlertSuccessCallback to show an alert's pop-up on this activity.
     */
    public static void dispatchAlert(SplashActivity activity, Alert alert) {
        activity.showAlertPopup(alert);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(R.color.transparent);
        statusBar.statusBarDarkFont(true, 0.0F);
        statusBar.init();
    }

    /**
     * Asks again for storage permission only, using request code 2; onPermissionsGranted returns
     * early for code 2, so this grant never starts a download.
     */
    public void requestStoragePermission() {
        if (!AppHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            List<String> needsPermissions = new ArrayList<>();
            needsPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppHelper.requestPermissionsIfNeeded(this, 2, needsPermissions.toArray(new String[needsPermissions.size()]));
        }
    }

    /**
     * Created when the activity is constructed, so the delayed permission check runs on that
     * thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * Forwards every result to whatever fragment is in frag_container at the time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getSupportFragmentManager().findFragmentById(R.id.frag_container).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
       // The fragment gets the back press first; a true return consumes it.
       if (mainFragment != null && mainFragment.onInterrupterBackPress()) {
           return;
       }

       super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the user refresh further down uses it.
        accountService = AppHelper.createGatewayService(AccountService.class);

        PushConnection connection = PushManager2.currentConnection;
        if (connection != null && connection instanceof HuaweiPushConnection) {
            HuaweiPushConnection.INSTANCE.connectResolveActivity(this);
        }

        RemoteApi.loadOrderNotification();
        RemoteApi.loadCartNum();
        long userId;
        // A logged-out user is sent as id 0.
        if (UserManager.isLoggedIn()) {
            userId = UserManager.getCurrentAdminId();
        } else {
            userId = 0L;
        }
        // Init config is fetched, mapped and handled against the application object rather than
        // this activity.
        RemoteApi.getAppService().getAppInitInfo(userId)
                .compose(new RemoteTransformer<>(YouZanKeAppLike.app()))
                .map(new InitConfigMapper())
                .subscribe(new InitConfigSubscriber(YouZanKeAppLike.app()));
        AppService appService = RemoteApi.getAppService();
        String versionName = AppForeground.getVersionName();
        (UserManager.isLoggedIn() ? appService.getCurrentVersion(userId, versionName) : appService.getCurrentVersion(versionName))
                .compose(new RemoteTransformer<ApiResponse<UpdateMsg>>(this))
                .subscribe(new BaseObserver<ApiResponse<UpdateMsg>>(this) {
                    @Override
                    public void onNext(ApiResponse<UpdateMsg> response) {
                        showUpdateDialog(response.response);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });

        // mainFragment must be assigned before handleIntent, which calls selectTab or
        // openPendingPage on it.
        mainFragment = AnnotatedHomeNavFragment.builder().build();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frag_container, mainFragment);
        fragmentTransaction.commit();
        handleIntent(this.getIntent());

        YouZanKeAppLike.get().uploadPushToken();

        // Refreshes the stored user from the server; on failure the cached user stays as it is.
        if (UserManager.isLoggedIn()) {
            accountService.getUserById(UserManager.getCurrentAdminId())
                    .compose(new RemoteTransformer<AccountResponse>(this))
                    .map(new Function<AccountResponse, User>() {
                        @Override
                        public User apply(AccountResponse accountResponse) throws Exception {
                            return accountResponse.response.user;
                        }
                    }).subscribe(new BaseObserver<User>(this) {
                        @Override
                        public void onNext(User user) {
                            UserManager.setLoggedInUser(user);
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
        }

        // Request code 1 asks for storage and location together; the update dialog uses code 1 as
        // well.
        if (!AppHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            List<String> needsPermissions = new ArrayList<>();
            needsPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            needsPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            AppHelper.requestPermissionsIfNeeded(this, 1, needsPermissions.toArray(new String[needsPermissions.size()]));
        }

        // After 4000 ms, storage permission is checked again on its own under request code 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestStoragePermission();
            }
        }, 4000);

    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);

        Logger2.logDebug(logTag, "onNewIntent()");
        // Intents delivered to a running instance go through the same routing as the start-up
        // intent.
        handleIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();

        // The fragment gets visibility hints only while it is added, false here and true in
        // onResume.
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.onFragmentVisibleHint(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> denied) {
        AppHelper.showPermissionRationale(this,
                getString(R.string.msg_permission_denied),
                R.string.confirm_enable,
                R.string.cancel,
                denied,
                new RationaleCallback() {
                    @Override
                    public void onRationalePositive() {

                    }

                    @Override
                    public void onRationaleNegative() {

                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Code 2 only comes from requestStoragePermission and needs no follow-up.
        if (requestCode == 2) {
            return;
        }

        // pendingUrl is set only by the update dialog, which shares request code 1 with the
        // start-up request.
        if (StringUtils2.isAllEmpty(pendingUrl)) {
            ApkDownloader.download(this, pendingUrl);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // This activity is passed as the PermissionCallback that receives the grant and deny
        // results.
        AppHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onResume() {
        super.onResume();

        Logger2.logDebug(logTag, "onResume()");

        // While IM auth is not OK, IM is told the app resumed and the push token is uploaded
        // again.
        if (!ImManager.isAuthOk()) {
            ImManager.onAppResumed(getApplicationContext());
            YouZanKeAppLike.get().uploadPushToken();
        }

        if (StringUtils2.isAllEmpty(pendingTab)) {
            mainFragment.selectTab(pendingTab);
        }
        // Cleared on every resume so a tab from an old intent is not selected again later.
        pendingTab = "";

        // Runs on every resume; AlertSuccessCallback makes sure each alert code still shows only
        // once.
        RemoteApi.loadAlert(new AlertSuccessCallback(this));

        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.onFragmentVisibleHint(true);
        }

    }


    @Override
    public void onStart() {
        super.onStart();

        PushConnection connection = PushManager2.currentConnection;
        if (connection != null && connection instanceof HuaweiPushConnection) {
            HuaweiPushConnection.INSTANCE.connectResolveActivity(this);
        }
    }



    /**
     * Routes an intent in order: push handling first, which stops everything if it handles the
     * intent, then a deep link, then the extras.
     */
    public final void handleIntent(Intent intent) {
        Uri uri;
        Bundle bundle;
        if (intent != null) {
            if (PushMsgHandler.handleIntent(this, intent)) {
                return;
            }

            uri = intent.getData();
            if (uri != null) {
                if (StringUtils2.equals2(uri.getScheme(), "youzanmars")) {
                    // The redirect target and referrer come from the redirect and mars_refer query
                    // parameters.
                    String redirectUrl = uri.getQueryParameter("redirect");
                    String referExtra = uri.getQueryParameter("mars_refer");
                    Logger2.logDebug(logTag, "uri %s redirectUrl %s", uri, redirectUrl);
                    if (StringUtils2.isAllEmpty(redirectUrl)) {
                        WebViewActivity.openUrl(this, "", redirectUrl, referExtra, "");
                    }
                }
            }
            bundle = intent.getExtras();
            if (bundle != null) {
                // extra_open_tab takes priority over page_extras, and only one of the two is acted
                // on.
                if (bundle.containsKey("extra_open_tab")) {
                    // Saved in pendingTab as well as selected now, so onResume can also use it
                    // before clearing it.
                    pendingTab = bundle.getString("extra_open_tab");
                    Logger2.logDebug(logTag, "extras %s", bundle.toString());
                    mainFragment.selectTab(pendingTab);
                } else {
                    if (bundle.containsKey("page_extras")) {
                        mainFragment.openPendingPage(bundle.getString("page_extras"));
                    }
                }
            }
        }

    }


    /**
     * Replaced on each showAlertPopup call; AlertImageCallback and AlertCloseListener read it at
     * callback time, so they act on whatever pop-up it holds then.
     */
    public PopupWindow alertPopup;
    // Picasso holds its targets weakly: the pop-up keeps the one its image is loading into
    public AlertImageCallback alertImageTarget;

    /**
     * Builds the alert pop-up but does not show it; AlertImageCallback shows it once the image
     * loads, or dismisses it if the load fails.
     */
    public final void showAlertPopup(Alert alert) {
        View layout = LayoutInflater.from(this).inflate(R.layout.view_alert, null);
        layout.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                alertPopup.dismiss();
            }
        });
        ImageView alertImg = layout.findViewById(R.id.alert_img);
        ViewGroup.LayoutParams lp = alertImg.getLayoutParams();
        // The image view takes the alert's own width and height, and the same values are passed to
        // the image load below.
        lp.width = alert.imageWidth;
        lp.height = alert.imageHeight;
        alertImg.setLayoutParams(lp);

        // The pop-up fills the window and is focusable; outside touches do not dismiss it, so the
        // close button or the image click closes it.
        alertPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        alertPopup.setTouchable(true);
        alertPopup.setOutsideTouchable(false);
        alertPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        alertPopup.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // Kept in a field as well as passed to the loader.
        alertImageTarget = new AlertImageCallback(this, alertImg, alert);
        ImageLoader2.displayImageSized(alert.imageUrl,
                alert.imageWidth, alert.imageHeight, alertImageTarget);
    }

    /**
     * Does nothing unless the server says an update is needed; confirming the dialog saves the
     * download URL and requests storage permission.
     */
    public final void showUpdateDialog(final UpdateMsg updateMsg) {
        if (!updateMsg.isNeedUpdate()) {
            return;
        }
        DialogHelper.showUpdateDialog(this, updateMsg, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // downloaded once the storage permission (request 1) is granted
                pendingUrl = updateMsg.getDownloadUrl();
                AppHelper.requestPermissionsIfNeeded(SplashActivity.this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void onEventMainThread(LogoutEvent event) {

    }
}
