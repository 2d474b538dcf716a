/*
 * Hosts ShopManageFragment2 for a logged-in user and closes itself otherwise; onCreate sets the
 * layout and then runs the login check, which swaps the fragment into frag_container.
 */
package app.share.dialog;

import app.business.UserManager;
import app.ui.core.activity.BaseActivity2;

import android.os.Bundle;

import com.youzan.mobile.youzanke.R;

public class ContainerActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_manage);
        onLoginDone();
    }

    @Override public void onLoginDone() {
        if (UserManager.isLoggedIn()) {
            replaceFragment();
        } else {
            // 如果未登录的话直接finish
            finish();
        }
    }

    public void showDefaultFragment() {
        replaceFragment();
    }

    /**
     * Uses replace rather than add, so repeated calls leave one fragment in the container, and
     * nothing goes on the back stack.
     */
    public final void replaceFragment() {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_container,
            ShopManageFragment2.newBuilder().build());
        ft.commit();
    }
}
