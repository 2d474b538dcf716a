/*
 * Profile tab page built on the parent web-page fragment. It draws under a transparent status bar
 * with dark icons, hides the title bar, points the inherited jsUrl at the profile page and names
 * itself "uc" for the parent.
 */
package app.user.profile;

import app.im.manager.ImManager;
import com.youzan.mobile.immersionbar.ImmersionBar;
import app.weex.fragment.TheyPickFragment;

import android.os.Bundle;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

public class UserCenterFragment extends TheyPickFragment {

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true, 0f);
        immersionBar.init();
    }

    @Override
    public void onLoadData() {
        // Only the page address is set here; the parent fragment loads it.
        jsUrl = "https://weex.mall.example/mobile/mall-weex/mine.html";
    }

    @Override
    public String getPageName() {
        return "uc";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNeedBar(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // ImManager.onAppResumed is called on every resume for as long as its auth check fails,
        // and is skipped once auth is OK.
        if (!ImManager.isAuthOk()) {
            ImManager.onAppResumed(YouZanKeAppLike.app());
        }
    }
}
