package com.youzan.mobile.youzanke.medium.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.fragment.SimpleWebViewFragment;

/**
 * The in-app browser: shows the page at the "url" extra in a {@link SimpleWebViewFragment}. A "title" extra
 * fixes the title; otherwise the page's own title is shown.
 */
public class SimpleWebViewActivity extends ToolbarActivity {

    public String title;
    public String url;
    public String refer;
    public String openBy;
    public boolean disableRefresh;

    public SimpleWebViewFragment webViewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        webViewFragment = SimpleWebViewFragment.newInstance(url, refer, openBy);
        if (!TextUtils.isEmpty(title)) {
            webViewFragment.setFixedTitle(title);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, webViewFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.onInterrupterBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
