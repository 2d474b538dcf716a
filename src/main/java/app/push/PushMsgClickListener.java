/*
 * Handles a button click on the push-message dialog hosted by PushMsgAlertDialogActivity. It
 * dismisses the dialog and reads the activity's current pushMsg. It converts the message's action
 * into one of PushMsgHandler's action constants and dispatches it. Only when dispatch reports the
 * action as handled does it parse the message's state JSON, cache it for analytics, and track an
 * "open_push" event. The tracking mirrors PushMsgHandler.handleIntent, but here the data comes
 * from the dialog's message rather than from an intent.
 */
package app.push;

import app.common.util.EventTracker;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;

import analytics.tracking.Analytics;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.push.PushMsg;
import com.youzan.mobile.youzanke.business.push.PushMsgAlertDialogActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PushMsgClickListener implements DialogInterface.OnClickListener {

    /**
     * The message is read from this activity when the click happens, not when the listener is
     * built.
     */
    public final PushMsgAlertDialogActivity activity;

    public PushMsgClickListener(PushMsgAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
        final PushMsg pushMsg = activity.pushMsg;
        Logger2.logDebug(PushMsgHandler.TAG, "handleMsg()");
        // "go_to_web_view" becomes ACTION_TO_WEB and "go_to_native_view" becomes ACTION_TO_PAGE.
        // Any other action becomes "", which dispatchAction rejects by returning false, so nothing
        // is tracked.
        if (pushMsg == null || !PushMsgHandler.dispatchAction(activity,
                StringUtils2.equals("go_to_web_view", pushMsg.getAction()) ? PushMsgHandler.ACTION_TO_WEB :
                        StringUtils2.equals("go_to_native_view", pushMsg.getAction()) ? PushMsgHandler.ACTION_TO_PAGE : "",
                pushMsg.getUrl(),
                pushMsg.getPage(),
                pushMsg.getContent(),
                pushMsg.getExtras())) {
            return;
        }
        // A failure while parsing or tracking is caught and printed, so the click never fails
        // after navigation has already started.
        try {
            HashMap<String, String> params = new HashMap<>();
            if (StringUtils2.isNoneEmpty(pushMsg.getState())) {
                // The cached parameters are kept for 24 * 3600 seconds, which is one day.
                HashMap<String, String> ctx = JsonUtils.parseMap(pushMsg.getState());
                // cache analytics parameters
                Analytics.getInstance(YouZanKeAppLike.app())
                        .cacheParams(ctx, 24 * 3600, TimeUnit.SECONDS);
                // State keys are copied first, so the fixed "action", "view" and "url" entries
                // added next replace any keys with the same names.
                params.putAll(ctx);
            }
            params.put("action", pushMsg.getAction());
            params.put("view", pushMsg.getPage());
            params.put("url", pushMsg.getUrl());
            EventTracker.trackEventFull(activity, "open_push",
                    "custom", ResourceUtils.getString(R.string.evt_open_push), params, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
