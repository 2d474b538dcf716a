package app.share.dialog;

import app.business.UserManager;
import app.ui.core.activity.BaseActivity2;

import com.youzan.mobile.youzanke.R;

public class ContainerActivity extends BaseActivity2 {

    /**
     * Content is shown only to a logged-in user; otherwise the activity closes.
     */
    @Override public void onLoginDone() {
        if (UserManager.isLoggedIn()) {
            replaceFragment();
        } else {
            // 如果未登录的话直接finish
            finish();
        }
    }

    /**
     * Same replacement as after login, but without the login check.
     */
    public void showDefaultFragment() {
        replaceFragment();
    }

    public final void replaceFragment() {
        c.k.a.n ft = getSupportFragmentManager().a();
        ft.b(R.id.frag_container,
            ShopManageFragment2.newBuilder().a());
        ft.a();
    }
}
