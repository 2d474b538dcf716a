/*
 * Opens a web page in its own activity. The static helpers put the title, URL, referer and opener
 * into extras, and onCreate reads them back to set the title and build the web fragment once.
 */
package app.ui.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.fragment.SimpleWebViewFragment;

/**
 * Shows one web page: the app's SimpleWebViewFragment in act_common, with the page's title, referer and
 * the event that opened it.
 */
public class WebViewActivity extends BaseActivity2 {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_REFER = "extra_refer";
    public static final String EXTRA_OPEN_BY = "extra_open_by";

    /**
     * Extras are stored exactly as given, so a null argument arrives as null.
     */
    public static Intent createIntent(Context context, String title, String url, String refer, String openBy) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_OPEN_BY, openBy);
        // An activity started from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openUrl(Context context, String title, String url, String refer, String openBy) {
        context.startActivity(createIntent(context, title, url, refer, openBy));
    }

    /**
     * Passes an empty referer and opener. When newTask is set, the flag is added even for an
     * activity context, where createIntent leaves it off.
     */
    public static void openUrlWithFlag(Context context, String title, String url, boolean newTask) {
        Intent intent = createIntent(context, title, url, "", "");
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrlForResult(Context context, String title, String url, String refer, String openBy,
                                        int requestCode) {
        Intent intent = createIntent(context, title, url, refer, openBy);
        // Only an activity can receive a result. Any other context just starts the page, and
        // requestCode goes unused.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title keeps the activity's default title.
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second web view.
        if (savedInstanceState == null) {
            SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance(
                    getIntent().getStringExtra(EXTRA_URL),
                    getIntent().getStringExtra(EXTRA_REFER),
                    getIntent().getStringExtra(EXTRA_OPEN_BY));
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commit();
        }
    }
}
