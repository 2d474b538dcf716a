package app.share.dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.Logger2;

public class ShopScrollListener extends RecyclerView.OnScrollListener {
    public final ShopManageFragment fragment;

    public ShopScrollListener(ShopManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // scrollOffset keeps a running sum of vertical scroll deltas in pixels; pull-to-refresh
        // stays enabled only while that sum is at most 20.
        fragment.scrollOffset += dy;
        Logger2.logDebug(fragment.TAG, "total scroll %s %s", fragment.scrollOffset, dy);

        // 列表接近顶部时才允许下拉刷新
        if (fragment.scrollOffset <= 20) {
            fragment.swipeRefreshLayout.setEnabled(true);
        } else {
            fragment.swipeRefreshLayout.setEnabled(false);
        }
    }
}
