/*
 * Builds the sheet in code: the constructor adds an item container above a fixed cancel label, and
 * every change to the item list or the column count rebuilds the container's rows from scratch.
 * Item taps go to the item listener with their ShareItem; taps on the cancel label, and on the
 * sheet itself when enabled, go to the cancel listener. Either listener may be null, and then
 * those taps do nothing.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.item.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet: share items in rows of columnNum cells (icon over title), then a cancel button.
 * With cancel-on-touch-outside, a tap on the sheet outside any item also cancels.
 */
public class HunterView extends LinearLayout {

    public interface OnItemClickedListener {
        void onItemClicked(ShareItem item);
    }

    public interface OnCancelClickedListener {
        void onCancelClicked();
    }

    public static final int DEFAULT_COLUMN_NUM = 4;

    private final List<ShareItem> items = new ArrayList<>();
    private final LinearLayout itemContainer;
    private final TextView cancelView;
    /**
     * Kept at least 1 by setColumnNum, because rebuild takes the item index modulo this value.
     */
    private int columnNum = DEFAULT_COLUMN_NUM;
    private OnItemClickedListener onItemClickedListener;
    private OnCancelClickedListener onCancelClickedListener;

    public HunterView(Context context) {
        this(context, null);
    }

    public HunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        // The container is added before the cancel label and rows are only ever rebuilt inside it,
        // so the label stays last.
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        int padding = dp(14);
        cancelView.setPadding(0, padding, 0, padding);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        addView(cancelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list show only
     * after another call; null clears the sheet.
     */
    public void setHunterItemList(List<ShareItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        rebuild();
    }

    public void setColumnNum(int columnNum) {
        // Values below 1 become 1, e.g. 0 or -3 give a single column.
        this.columnNum = Math.max(1, columnNum);
        rebuild();
    }

    /**
     * The listener sits on the sheet itself, so it fires only for taps no child takes; item cells
     * and the cancel label have their own listeners and get their taps first.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        if (cancel) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        } else {
            setOnClickListener(null);
            // Clearing the listener leaves the view clickable, so clickable is reset by hand to
            // stop the sheet taking touches.
            setClickable(false);
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener listener) {
        this.onCancelClickedListener = listener;
    }

    private void cancel() {
        if (onCancelClickedListener != null) {
            onCancelClickedListener.onCancelClicked();
        }
    }

    /**
     * Lays the items out columnNum per row, each cell with width 0 and weight 1 so the cells of a
     * row share its width equally.
     */
    private void rebuild() {
        itemContainer.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A row opens at each multiple of columnNum: with 4 columns, items 0, 4 and 8 open
            // rows, so 10 items give rows of 4, 4 and 2.
            if (i % columnNum == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                itemContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // row is set by now, because item 0 always opens a row.
            row.addView(createItemView(items.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The last row keeps its cells the same width as full rows.
        if (row != null) {
            // With 10 items in 4 columns the last row gets 2 weight-1 spacers, so its 2 cells are
            // a quarter wide like the rest; with no items row stays null and nothing is padded.
            for (int i = row.getChildCount(); i < columnNum; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
            }
        }
    }

    private View createItemView(final ShareItem item) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(12);
        cell.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(getContext());
        // An icon resource of 0 means none; the empty image view still takes its 48dp square, so
        // titles stay level across cells.
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        cell.addView(icon, new LayoutParams(dp(48), dp(48)));
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setGravity(Gravity.CENTER);
        cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Each cell captures its own item, and the listener field is read at tap time, so a
        // listener set after building still gets the taps.
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(item);
                }
            }
        });
        return cell;
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 14dp at density 2.75
     * gives 38.5, cast to 38 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
