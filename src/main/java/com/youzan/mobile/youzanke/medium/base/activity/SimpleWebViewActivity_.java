/*
 * Starts SimpleWebViewActivity and fills its fields from the intent. IntentBuilder puts title,
 * url, refer, openBy and disableRefresh into extras under the keys below, and injectExtras copies
 * them back into the inherited fields. The copy has to happen before the parent's onCreate, which
 * builds the web fragment from url, refer, openBy and title.
 */
package com.youzan.mobile.youzanke.medium.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Reads the extras the builder writes into the fields before the parent's onCreate.
 */
public final class SimpleWebViewActivity_ extends SimpleWebViewActivity {

    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    public static final String REFER_EXTRA = "refer";
    public static final String OPEN_BY_EXTRA = "openBy";
    public static final String DISABLE_REFRESH_EXTRA = "disableRefresh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because the parent reads the fields at once. Otherwise url
        // would still be null on a fresh activity when the fragment is built.
        injectExtras();
        super.onCreate(savedInstanceState);
    }

    public final void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only keys present in the extras overwrite a field, so a missing key leaves the field
            // as it was (null or false on a fresh activity).
            if (extras.containsKey(TITLE_EXTRA)) {
                title = extras.getString(TITLE_EXTRA);
            }
            if (extras.containsKey(URL_EXTRA)) {
                url = extras.getString(URL_EXTRA);
            }
            if (extras.containsKey(REFER_EXTRA)) {
                refer = extras.getString(REFER_EXTRA);
            }
            if (extras.containsKey(OPEN_BY_EXTRA)) {
                openBy = extras.getString(OPEN_BY_EXTRA);
            }
            if (extras.containsKey(DISABLE_REFRESH_EXTRA)) {
                disableRefresh = extras.getBoolean(DISABLE_REFRESH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the fields from the new intent, so later reads of title, url and the others see
        // its values.
        injectExtras();
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, starts the screen so the result comes back to that fragment;
            // otherwise an activity context receives it, with the builder's last options. A plain
            // context cannot receive a result, so it starts a new task with startActivity and
            // requestCode is dropped.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra and returns the builder, so calls chain, e.g.
         * createIntentBuilder(ctx).url(u).title(t).
         */
        public IntentBuilder title(String title) {
            return extra(TITLE_EXTRA, title);
        }

        public IntentBuilder url(String url) {
            return extra(URL_EXTRA, url);
        }

        public IntentBuilder refer(String refer) {
            return extra(REFER_EXTRA, refer);
        }

        public IntentBuilder openBy(String openBy) {
            return extra(OPEN_BY_EXTRA, openBy);
        }

        public IntentBuilder disableRefresh(boolean disableRefresh) {
            return extra(DISABLE_REFRESH_EXTRA, disableRefresh);
        }
    }
}
