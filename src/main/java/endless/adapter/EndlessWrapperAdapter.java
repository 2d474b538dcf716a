/*
 * Wraps another RecyclerView adapter and appends one footer row after its items, whose look
 * follows the state reported by a FooterStateProvider. Positions below the wrapped item count go
 * straight to the wrapped adapter for view type, id, creation and binding. The position equal to
 * that count is the footer. A ForwardingObserver registered on the wrapped adapter re-issues the
 * wrapped adapter's change notifications on this adapter, so the two stay in step. Attach, detach
 * and recycle callbacks are forwarded too, and detaching from the RecyclerView unregisters the
 * observer.
 */
package endless.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.youzanke.medium.view.recycler.EndlessFooterStateView;
import com.youzan.mobile.youzanke.medium.view.recycler.EndlessRecyclerView;

public class EndlessWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String logTag() {
        return "a";
    }

    // Forwards changes of the wrapped adapter to this adapter
    private class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        public ForwardingObserver() {
            super();
        }
        /**
         * The footer always follows every wrapped item, so wrapped positions equal outer positions
         * and each callback re-issues its range unchanged; a full change here also re-reads the
         * footer state through getItemCount.
         */
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            Log.v(logTag(), "onItemRangeChanged() start=" + positionStart + " count=" + itemCount);
            notifyItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            Log.v(logTag(), "onItemRangeInserted() start=" + positionStart + " count=" + itemCount);
            notifyItemRangeInserted(positionStart, itemCount);
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            Log.v(logTag(), "onItemRangeMoved() start=" + fromPosition + " count=" + itemCount);
            notifyItemMoved(fromPosition, toPosition);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            Log.v(logTag(), "onItemRangeRemoved() start=" + positionStart + " count=" + itemCount);
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * Footer view type, kept near the top of the int range so it stays apart from the wrapped
     * adapter's own types, which must never equal it.
     */
    static final int VIEW_TYPE_FOOTER = Integer.MAX_VALUE - 1;
    /**
     * Registered on the wrapped adapter in the constructor and unregistered in
     * onDetachedFromRecyclerView.
     */
    public RecyclerView.AdapterDataObserver observer;
    /**
     * Queried on every count and every footer bind, so the footer always reflects the provider's
     * current state.
     */
    public EndlessRecyclerView.FooterStateProvider footerState;
    public RecyclerView.Adapter wrappedAdapter;

    public EndlessWrapperAdapter(RecyclerView.Adapter<?> adapter, EndlessRecyclerView.FooterStateProvider stateProvider) {
        observer = new ForwardingObserver();
        wrappedAdapter = adapter;
        // Registering here means wrapped changes are forwarded from construction on, even before
        // any RecyclerView is attached.
        wrappedAdapter.registerAdapterDataObserver(observer);
        footerState = stateProvider;
    }

    public final RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer view is built in code rather than inflated; it spans the parent's width and
        // wraps its own height.
        View view = new EndlessFooterStateView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(view);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because only createFooterViewHolder makes holders for VIEW_TYPE_FOOTER,
        // and it always wraps an EndlessFooterStateView.
        EndlessFooterStateView footerView = (EndlessFooterStateView)holder.itemView;
        // STATE_HIDDEN hides the view, and an unknown state leaves it as it was. The progress and
        // text states replace whatever the recycled footer showed before.
        switch (footerState.getState()) {
            case EndlessRecyclerView.STATE_HIDDEN:
                footerView.hide();
                return;
            case EndlessRecyclerView.STATE_PROGRESS:
                footerView.showProgress();
                break;
            case EndlessRecyclerView.STATE_TEXT:
                footerView.showText(footerState.getStateText());
                break;

            default:
                return;
        }
    }

    /**
     * Needed after the provider's state changes, because the wrapped adapter sends no notification
     * for that; this recounts and rebinds every row, the footer included.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Adds one row for the footer unless it is hidden. With 5 wrapped items, STATE_PROGRESS
        // gives 6 rows with the footer at position 5, and STATE_HIDDEN gives 5.
        return wrappedAdapter.getItemCount() + (footerState.getState() == EndlessRecyclerView.STATE_HIDDEN ? 0 : 1);
    }

    public long getItemId(int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            // The footer's id is its position, which equals the wrapped item count.
            return position;
        }
        return wrappedAdapter.getItemId(position);
    }

    public int getItemViewType(int position) {
        // Only the single position equal to the wrapped count is the footer; it is checked before
        // delegating, so the wrapped adapter is never asked about that position.
        if (position == wrappedAdapter.getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            bindFooterViewHolder(holder);
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return createFooterViewHolder(parent);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        // Once unregistered, changes in the wrapped adapter are no longer forwarded after this
        // adapter leaves the RecyclerView.
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        wrappedAdapter.onViewRecycled(holder);
    }

    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

}
