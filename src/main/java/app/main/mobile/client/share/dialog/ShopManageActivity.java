/*
 * afterViews puts the shop-management fragment into frag_container.
 */
package app.main.mobile.client.share.dialog;

import app.share.dialog.ShopManageFragment2;
import app.ui.core.activity.BaseActivity2;

import com.youzan.mobile.youzanke.R;

/**
 * Shop management screen (yzk://shop/manage): hosts ShopManageFragment through its layout subclass ShopManageFragment2.
 */
public class ShopManageActivity extends BaseActivity2 {

    public void afterViews() {
        // The check skips this when a fragment is already there, as after a saved-state restore,
        // so the restored fragment is kept rather than replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.frag_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, ShopManageFragment2.newBuilder().build())
                    .commit();
        }
    }
}
