package com.youzan.mobile.youzanke.medium.view.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import endless.adapter.EndlessWrapperAdapter;

/**
 * A RecyclerView whose adapter gets a footer row (an {@link EndlessFooterStateView}) showing the load-more
 * progress or a text such as "all loaded".
 */
public class EndlessRecyclerView extends RecyclerView {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_TEXT = 2;

    public boolean loadMoreEnabled = true;
    public boolean loading;
    public String footerText;
    public EndlessWrapperAdapter wrapperAdapter;

    /** What the footer row shows, from the loading flag and the footer text. */
    public final FooterStateProvider footerState = new FooterStateProvider() {
        @Override
        public int getState() {
            if (loading && loadMoreEnabled) {
                return STATE_PROGRESS;
            }
            return TextUtils.isEmpty(footerText) ? STATE_HIDDEN : STATE_TEXT;
        }

        @Override
        public String getStateText() {
            return footerText;
        }
    };

    public EndlessRecyclerView(Context context) {
        super(context);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapperAdapter = adapter == null ? null : new EndlessWrapperAdapter(adapter, footerState);
        super.setAdapter(wrapperAdapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        refreshFooter();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        refreshFooter();
    }

    public void setFooterText(String text) {
        footerText = text;
        refreshFooter();
    }

    private void refreshFooter() {
        if (wrapperAdapter != null) {
            wrapperAdapter.refresh();
        }
    }

    /**
     * What the footer row shows: {@link #STATE_HIDDEN}, {@link #STATE_PROGRESS} or {@link #STATE_TEXT}.
     */
    public interface FooterStateProvider {
        int getState();

        String getStateText();
    }
}
