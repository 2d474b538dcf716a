/*
 * Passes a long press on a shop item view to ShopManageItemView.onCollectionLongClick, along with
 * the item captured at construction.
 */
package app.shopmanage.listener;

import android.view.View;

import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.business.shopmanage.view.ShopManageItemView;

public final class ItemLongClickListener implements View.OnLongClickListener {
    private final ShopManageInfo shopInfo;

    public ItemLongClickListener(ShopManageInfo info) {
        this.shopInfo = info;
    }

    @Override
    public final boolean onLongClick(View it) {
        ShopManageItemView.onCollectionLongClick(this.shopInfo, it);
        // Returning false marks the long click as not consumed, so the view may still run its
        // other long-press handling.
        return false;
    }
}
