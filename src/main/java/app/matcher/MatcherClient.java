/*
 * Creates one splash ad manager, tagged with matcherTag, on the application context, plus a load
 * request bound to that manager. Callers fill in request and then call its load.
 */
package app.matcher;

import app.ad.splash.SplashAdManager;
import app.matcher.listener.MatchListener;

import android.content.Context;

public class MatcherClient implements MatchListener {
    public String matcherTag = "ctmatcher";
    public Context appContext;
    public SplashAdManager engine;
    public LoadRequest request;

    public MatcherClient(Context c) {
        // Keeping the application context rather than the one passed in stops the manager from
        // holding on to an activity.
        this.appContext = c.getApplicationContext();
        this.engine = new SplashAdManager(appContext, matcherTag);
        this.request = new LoadRequest(engine);
    }

    /**
     * Stores the delay in the manager's skipButtonVisibility field, and does nothing if engine has
     * been set to null.
     */
    public void setDelay(int delay) {
        if (engine != null) {
            engine.skipButtonVisibility = delay;
        }
    }
}
