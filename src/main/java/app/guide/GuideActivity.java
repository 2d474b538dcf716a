/*
 * Shows a collapsing-toolbar screen that lists guide apps fetched from the server, and also
 * handles push and deep-link intents when it is created. initViews must run before loadGuideApps
 * because it creates the service, the list and the adapter that the request uses. Results go into
 * the guideApps list, which the GuideAppAdapter reads directly, so refreshing the screen is just
 * filling that list and notifying the adapter. When a LoginEvent arrives, the screen hands over to
 * the home activity and closes itself.
 */
package app.guide;

import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.net.sign.ApiSigner;
import app.push.PushMsgHandler;
import app.remote.legacy.ResponseTransformer;
import app.ui.core.activity.BaseActivity2;
import app.ui.core.activity.WebViewActivity;
import app.common.util.ResourceUtils;
import app.util.AppHelper;
import com.youzan.mobile.immersionbar.ImmersionBar;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.guide.remote.GuideService;
import com.youzan.mobile.youzanke.business.guide.response.GuideAppResponse;
import com.youzan.mobile.youzanke.business.guide.view.ScaleImageView;
import com.youzan.mobile.youzanke.business.guide.view.SuperAppBarLayout;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class GuideActivity extends BaseActivity2 {

    /**
     * The list is created in initViews and handed to GuideAppAdapter, which keeps the same object,
     * so it must be refilled in place and never replaced.
     */
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public GuideAppAdapter adapter;
    public List<GuideAppResponse.Response> guideApps;

    /**
     * Assigned in initViews from AppHelper.getRetrofit; loadGuideApps dereferences it and fails if
     * called earlier.
     */
    public GuideService guideService;


    /**
     * Makes the status bar transparent over a white colour with dark icons; nothing is applied
     * until the final init() call.
     */
    @Override
    public void initStatusBar() {
        super.initStatusBar();

        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.transparentStatusBar();
        statusBar.statusBarDarkFont(true);
        statusBar.statusBarColor(R.color.white);
        statusBar.statusBarDarkFont(true, 0.0F);
        statusBar.init();
    }


    /**
     * Fetches the guide-app list and copies it into guideApps on success; any network or API error
     * is dropped without touching the current list.
     */
    public void loadGuideApps() throws Exception {
        HashMap<String, String> commParams = new HashMap<>();
        commParams.put("name", "mars.app.indexpage");
        commParams.put("version", "1");

        // The common parameters are signed by ApiSigner.buildSignedParams, and ResponseTransformer
        // is bound to this activity before the filter and map steps run.
        guideService.getGuideApps(ApiSigner.buildSignedParams("indexpage", commParams))
                .compose(new ResponseTransformer(this))
                .filter(new Func1<GuideAppResponse, Boolean>() {
                    @Override
                    public Boolean call(GuideAppResponse response) {
                        // Drops any response carrying an error object or a null list, so the
                        // subscriber only ever receives a non-null list.
                        return response.errorResponse == null && response.response != null;
                    }
                })
                .map(new Func1<GuideAppResponse, List<GuideAppResponse.Response>>() {
                    @Override
                    public List<GuideAppResponse.Response> call(GuideAppResponse response) {
                        return response.response;
                    }
                })
                .subscribe(new Action1<List<GuideAppResponse.Response>>() {
                    @Override
                    public void call(List<GuideAppResponse.Response> responseList) {
                        // Clearing and refilling keeps the adapter's list reference valid;
                        // assigning a new list to guideApps would leave the adapter showing stale
                        // data.
                        guideApps.clear();
                        guideApps.addAll(responseList);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    // Failures leave the screen as it was, either empty or showing the previous
                    // list.
                    @Override
                    public void call(Throwable throwable) {
                        // errors are ignored
                    }
                });

    }

    /**
     * Binds the views, sets up the list and its dividers, and then starts the first load; the
     * order matters because loadGuideApps needs guideService, guideApps and adapter already
     * assigned.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.title_guide_youzan));
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbar.setExpandedTitleColor(Color.BLACK);
        collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expanded_title_style);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ScaleImageView imageView = (ScaleImageView) findViewById(R.id.guide_zan_icon);
        SuperAppBarLayout appBarLayout = (SuperAppBarLayout) findViewById(R.id.appbar);
        // Links the header icon to the app bar so it can follow the app bar as it collapses and
        // expands.
        imageView.setAppBarLayout(appBarLayout);

        guideApps = new ArrayList<GuideAppResponse.Response>();
        adapter = new GuideAppAdapter(this, guideApps);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter also acts as the divider's visibility provider, so shouldHideDivider decides
        // which rows get no divider; each divider has a 15dp margin.
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(this)
                .sizeResId(R.dimen.margin_horizontal_normal)
                .visibilityProvider(adapter)
                .margin(ResourceUtils.dpToPx(15))
                .colorResId(R.color.seprate_line)
                .build());

        guideService = AppHelper.getRetrofit(GuideService.class);


        // loadGuideApps declares Exception, so only a failure that happens while the request is
        // being built reaches this catch; request failures go to the Rx error handler.
        try {
            loadGuideApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts the login screen through its generated intent builder.
     */
    public void navigateToLogin() {
        ToLoginActivity_.intentBuilder(this)
                .start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // PushMsgHandler gets the intent first; if it reports the intent as handled, no deep-link
        // processing happens.
        if (intent != null && !PushMsgHandler.handleIntent(this, intent)) {
            Uri uri = intent.getData();
            if (uri != null && StringUtils2.equals2(uri.getScheme(), "youzanmars")) {
                // The redirect target and referrer come from the URI's redirect and mars_refer
                // query parameters.
                String redirectUrl = uri.getQueryParameter("redirect");
                String referExtra = uri.getQueryParameter("mars_refer");
                Logger2.logDebug(logTag, "uri %s redirectUrl %s", uri, redirectUrl);
                if (StringUtils2.isAllEmpty(redirectUrl)) {
                    WebViewActivity.openUrl(this, "", redirectUrl, referExtra, "");
                }
            }
        }
    }

    /**
     * Invoked with a LoginEvent after a successful login.
     */
    public void onEventMainThread(LoginEvent event) {
        // 登录成功后 跳转首页
        Intent intent = new Intent(this, HomeActivity_.class);
        // CLEAR_TOP removes any activities above an existing home instance in the task, and
        // finish() takes this screen off the back stack as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}
