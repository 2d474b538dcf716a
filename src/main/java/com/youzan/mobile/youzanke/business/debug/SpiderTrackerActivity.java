/*
 * Shows the content_layout TextView, which onCreate binds, and replaces its text each time the
 * screen resumes. onCreate must run before onResume so that contentText is set.
 */
package com.youzan.mobile.youzanke.business.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;

public class SpiderTrackerActivity extends Activity {
    public TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spider_tracker);
        contentText = (TextView) findViewById(R.id.content_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder stringBuilder = new StringBuilder();
        getResources();
        contentText.setText(stringBuilder.toString());
    }
}
