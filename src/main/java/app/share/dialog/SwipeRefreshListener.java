/*
 * Passes pull-to-refresh events from SuperSwipeRefreshLayout to ShopManageFragment: a refresh
 * calls resetList, and pull-distance and pull-enable changes are ignored.
 */
package app.share.dialog;

import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;

public class SwipeRefreshListener implements SuperSwipeRefreshLayout.OnPullRefreshListener {
    public final ShopManageFragment fragment;

    public SwipeRefreshListener(ShopManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.resetList();
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }
}
