/*
 * Forwards the swipe layout's push-to-load-more gesture to the fragment's loadRecommendList, which
 * fetches the next page; changes in push distance are ignored.
 */
package app.share.dialog;

import com.youzan.mobile.youzanke.medium.view.SuperSwipeRefreshLayout;

public class PushLoadMoreListener implements SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    public final ShopManageFragment fragment;

    public PushLoadMoreListener(ShopManageFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoadMore() {
        fragment.loadRecommendList();
    }

    @Override
    public void onPushDistance(int distanceX) {

    }
}
