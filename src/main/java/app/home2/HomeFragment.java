/*
 * Sets up a TheyPickFragment subclass for the home page. When data loads it sets the Weex page
 * URL, and it makes the status bar transparent with dark text and no system-window fitting. It
 * reports the page name "home" and turns off the bar once the base onCreate has run.
 */
package app.home2;

import com.youzan.mobile.immersionbar.ImmersionBar;

import android.os.Bundle;

import app.weex.fragment.TheyPickFragment;

import com.youzan.mobile.youzanke.R;

/**
 * 首页
 *
 */
public class HomeFragment extends TheyPickFragment {

    @Override
    public void onLoadData() {
        jsUrl = "https://weex.shopapp.example/mobile/shopapp-weex/shouye.html";
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(false);
        immersionBar.keyboardEnable(true);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true, 0.0f);
        // init() comes last so that all of the settings above are applied together.
        immersionBar.init();
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }
}
