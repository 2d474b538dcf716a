/*
 * Keeps one process-wide log console for a Weex page. show() adds an action button to the activity
 * content and registers as the Weex log watcher. A tap on that button attaches the full-screen
 * console, and its close button calls hide(). onLog filters incoming lines, and appendLog posts
 * them to the main thread, where they are timestamped, appended and scrolled into view unless the
 * user has scrolled up.
 */
package app.logviewer;

import app.weex.host.WeexPage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.R;
import com.youzan.weex.logviewer.ConsoleScroller;
import com.youzan.weex.logviewer.FloatActionLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogViewer implements View.OnClickListener, WXLogUtils.LogWatcher{
    // singleton instances
    public static LogViewer instance;
    public static  Handler   mainHandler;

    /**
     * Double-checked lazy creation. The main-thread handler is created together with the instance,
     * so mainHandler stays null until the first getInstance() call.
     */
    public static LogViewer getInstance() {
        if (instance == null) {
            synchronized (LogViewer.class) {
                if (instance == null) {
                    instance = new LogViewer();
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    // floating views
    public View                     floatView;
    public ConsoleScroller scroller;
    public TextView                 logText;
    public FloatActionLayout actionLayout;

    public boolean  pendingShow = false;
    public boolean  pendingHide = false;
    public boolean  autoScroll  = false;
    /**
     * True while floatView is attached to the activity content; the single-tap listener sets it
     * and hide() clears it.
     */
    public boolean shown       = false;

    public Activity activity;
    public WindowManager  windowManager;

    /**
     * floatParams wraps the action button's content, while contentParams makes the console fill
     * the activity's content frame.
     */
    public ViewGroup.LayoutParams floatParams;
    public ViewGroup.LayoutParams contentParams;

    /**
     * Puts the floating log button on the page's activity (a tap opens the console, a double tap
     * reloads the page) and starts collecting Weex logs.
     */
    public void show(Activity activity, WeexPage page) {
        this.activity = activity;
        this.logController = page;
        // Inflated without a parent; it is attached only on the first single tap on the action
        // button.
        floatView = LayoutInflater.from(activity).inflate(R.layout.weex_log_console, null);
        logText = floatView.findViewById(R.id.log_text);
        scroller = floatView.findViewById(R.id.log_scroller);
        floatView.findViewById(R.id.clear).setOnClickListener(this);
        floatView.findViewById(R.id.log_close).setOnClickListener(this);
        floatView.findViewById(R.id.log_scan).setOnClickListener(new DebugScannerClickListener(this));
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionLayout = new FloatActionLayout(activity);
        actionLayout.setClickListener(new LogViewerActionCallback(this));
        floatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(actionLayout, floatParams);
        // Reset because the newly inflated console is not attached yet, even if an earlier one
        // was.
        shown = false;
        WXLogUtils.setLogWatcher(this);
    }

    public void hide() {

        if (shown) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(floatView);
        }

        shown = false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the clear and close buttons use this listener, so any id other than clear means
        // close.
        if (v.getId() == R.id.clear) {
            logText.setText("");
        } else {
            hide();
        }
    }

    @Override
    public void onLog(String level, String type, final String message) {
        // Keeps three kinds of line: any error-level log, any log of type jsLog, and messages
        // starting with WXComponentFactory. Everything else is dropped.
        if(level != null && "error".equals(level)) {
            appendLog(message);
        } else if("jsLog".equals(type)) {
            appendLog(message);
        }else if(message != null && message.startsWith("WXComponentFactory")) {
            appendLog(message);
        }
    }

    public void appendLog(final String message) {
        // Every accepted line also goes to Logcat under the jsLog-wx tag, even before the console
        // exists.
        Log.i("jsLog-wx", message);
        if (logText != null) {
            // The text change is posted to the main thread, so appendLog may be called from any
            // thread. Each line gets a local-time prefix such as "14:03:07.250: message".
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                    String timeStr = simpleDateFormat.format(new Date());
                    String text = logText.getText().toString() + timeStr + ": " + message + "\n";
                    logText.setText(text);
                }
            });
        }

        ConsoleScroller scroller = this.scroller;
        if (scroller != null && !scroller.userScrolledUp) {
            // Posted 500 ms later on the same handler, so it runs after the text update queued
            // above.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogViewer.this.scroller.fullScroll(View.FOCUS_DOWN);
                }
            }, 500);
        }
    }

    /**
     * The Weex page passed to show(); the double-tap listener re-initialises and re-renders it.
     */
    public WeexPage logController;
}
