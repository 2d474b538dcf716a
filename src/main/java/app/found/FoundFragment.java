package app.found;

import android.os.Bundle;

import app.weex.fragment.TheyPickFragment;

/**
 * 发现 (discovery) tab: a Weex page like the home and "me" tabs. The code names no page for it, so
 * the setting "youzanke.found.url" supplies its URL.
 */
public class FoundFragment extends TheyPickFragment {

    @Override
    public void onLoadData() {
        jsUrl = System.getProperty("youzanke.found.url", "");
    }

    @Override
    public String getPageName() {
        return "found";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }
}
