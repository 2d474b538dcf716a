package app.home2;

import app.util.i_2;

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
        // Only sets jsUrl; no request is made here.
        jsUrl = "https://weex.shopapp.example/mobile/shopapp-weex/shouye.html";
    }


    @Override
    public void initImmersionBar() {
        i_2 immersionBar = i_2.a(this);
        immersionBar.b();
        immersionBar.a(false);
        immersionBar.b(true);
        immersionBar.a(R.color.transparent);
        immersionBar.a(true, 0.0f);
        immersionBar.a();
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar flag is set after super.onCreate has run.
        setNeedBar(false);
    }
}
