package com.youzan.mobile.youzanke;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.zanim.CoreService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import analytics.tracking.AnalyticsDatabase;
import analytics.tracking.TableName;
import localserver.AccountRoutes;
import localserver.LocalServer;

/** Shared set-up of the tests: the app under Robolectric with the local server (see AppTestRunner). */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** Android creates a bound service and hands its binder to the client; Robolectric does so only when told. */
    @Before
    public void hostBindsTheImService() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(new Intent(app, CoreService.class)));
    }

    /** Android creates the providers of the merged manifest (Picasso's gives it its context) before the app runs. */
    @Before
    public void hostCreatesLibraryProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
    }

    /** FileProvider keeps its roots per authority for the process; each test's app has new directories. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Each test gets a new Application in the same process: forget the process-wide singletons it set up. */
    @After
    public void forgetProcessSingletons() {
        ZanAccount.singleton = null;
        // the gateway Retrofits keep the HTTP client (and its token store) of the Application that built them
        app.util.AppHelper.oauthRetrofit = null;
        app.util.AppHelper.gwOauthRetrofit = null;
        app.util.AppHelper.gwRetrofit = null;
        // The IM managers start once per process; the next test's app starts its IM client anew.
        com.youzan.mobile.zanim.ZanIMManager.INSTANCE.stopIM();
        for (Object manager : new Object[] {com.youzan.mobile.zanim.ZanIMManager.INSTANCE,
                com.youzan.mobile.zanim.CoreIMManager.INSTANCE}) {
            try {
                java.lang.reflect.Field started = manager.getClass().getDeclaredField("started");
                started.setAccessible(true);
                started.setBoolean(manager, false);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        com.youzan.mobile.zanim.Factory.sRegistered = false;
        com.youzan.mobile.zanim.Factory.sInstance = null;
        com.youzan.mobile.zanim.IMFactory.sRegistered = false;
        com.youzan.mobile.zanim.IMFactory.sInstance = null;
    }

    /** Starts an activity with its intent, the way the app does, and lets its posted work run. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Runs the main looper's due tasks, after moving the clock on by the given milliseconds. */
    protected static void idle(long millis) {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (millis > 0) {
            ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A new user of the local server, signed in the way a login leaves the app: tokens saved, account state follows. */
    protected static AccountRoutes.User signIn(String nickName) {
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register(String.format("139%08d", System.nanoTime() % 100000000L), "+86", nickName, "pw");
        SignInModel signIn = new SignInModel();
        signIn.accessToken = server.account.login(user).accessToken;
        signIn.refreshToken = "rt";
        signIn.expiresIn = 7200;
        ZanAccount.services().accountStore().save(signIn);
        YouZanKeAppLike.get().login();
        return user;
    }

    /** Android runs a started IntentService's work on its own thread; here it runs when the test says so. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void runIntentService(Intent intent) throws ClassNotFoundException {
        Class type = Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /**
     * The params of the last event the analytics worker holds stored (for its next flush) whose param key has the
     * given value, or null: read on the worker's thread once the work handed to it before is done.
     */
    protected static JSONObject storedEvent(String key, String value) {
        JSONObject[] found = new JSONObject[1];
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("analytics-worker".equals(looper.getThread().getName())) {
                new Handler(looper).post(() -> {
                    try (Cursor cursor = AnalyticsDatabase.Companion.getInstance(RuntimeEnvironment.getApplication())
                            .getReadableDatabase().query(TableName.EVENTS.getTableName(), new String[] {"data"},
                                    null, null, null, null, null)) {
                        while (cursor.moveToNext()) {
                            JSONObject params = new JSONObject(cursor.getString(0)).optJSONObject("params");
                            if (params != null && value.equals(params.optString(key, null))) {
                                found[0] = params;
                            }
                        }
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                });
                Shadows.shadowOf(looper).idle();
            }
        }
        return found[0];
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Every visible text on screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
