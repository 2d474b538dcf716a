/*
 * Splits an adapter's rows into header, body and footer sections, with the body rows taken from
 * the list's data. getItemCount computes the three section sizes and caches them in fields.
 * getItemViewType and onBindViewHolder read those cached sizes, so they rely on the count having
 * been taken first. Subclasses give each section a view type from 0 to 999; the type is offset by
 * section and the offset is removed again before the create callbacks.
 */
package endless.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.ConcatUtils;

/*
adapter包含Header, Body, Footer, 这几个数量有可能是0-N个
View type的定义必须在0-3000内，其含义为:
0-1000: header
1000-2000: footer
2000-3000: body
*/

public abstract class SectionAdapter<T> extends FilterableListAdapter<T, RecyclerView.ViewHolder> {

    public int headerCount;
    public int bodyCount;
    public int footerCount;

    /**
     * Unless overridden, this returns the cached field, so the header section stays empty by
     * default; footerCount behaves the same way.
     */
    public int headerCount() {
        return headerCount;
    }

    public int bodyCount() {
        return getDataSize();
    }

    public int footerCount() {
        return footerCount;
    }

    public int headerViewType() {
        return 0;
    }

    public int bodyViewType() {
        return 0;
    }

    public int footerViewType() {
        return 0;
    }

    /**
     * Throws by default, so a subclass that reports headers or footers must override the matching
     * create and bind methods.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("not implemented");
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("not implemented");
    }

    public void bindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        throw new UnsupportedOperationException("not implemented");
    }

    public abstract RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType);

    public abstract void bindBodyViewHolder(final RecyclerView.ViewHolder holder, final int position);

    public void bindFooterViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        throw new UnsupportedOperationException("not implemented");
    }

    public SectionAdapter(Context _context) {
        super(_context);
    }

    /**
     * Keeps each section's type below 1000 so the added offset cannot reach the next section's
     * range.
     */
    public final int validateViewType(int viewType) {
        if (viewType < 0 || viewType >= 1000) {
            throw new IllegalStateException(ConcatUtils.concat("viewType must be between 0 and 1000, now is ", viewType));
        }
        return viewType;
    }

    @Override
    public final int getItemCount() {
        headerCount = headerCount();
        bodyCount = bodyCount();
        footerCount = footerCount();
        // For example, 1 header, 3 body rows and 2 footer rows return 6.
        return headerCount + bodyCount + footerCount;
    }

    @Override
    public final int getItemViewType(int position) {
        if (headerCount > 0 && position < headerCount) {
            return 0 + validateViewType(headerViewType());
        }
        else if (bodyCount > 0 && position - headerCount < bodyCount) {
            // Position minus headerCount is the body index. With 1 header and 3 body rows,
            // positions 1 to 3 land here and positions from 4 on fall to the footer.
            return 2000 + validateViewType(bodyViewType());
        }
        else {
            return 1000 + validateViewType(footerViewType());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The offset is subtracted so subclasses see their own type: body type 5 arrives as 2005
        // and is passed on as 5.
        if (viewType >= 0 && viewType < 1000) {
            return createHeaderViewHolder(parent, viewType - 0);
        }
        else if (viewType >= 1000 && viewType < 2000) {
            return createFooterViewHolder(parent, viewType - 1000);
        }
        else if (viewType >= 2000 && viewType < 3000) {
            return createBodyViewHolder(parent, viewType - 2000);
        }
        else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (headerCount > 0 && position < headerCount) {
            bindHeaderViewHolder(holder, position);
        } else if (bodyCount > 0 && position - headerCount < bodyCount) {
            bindBodyViewHolder(holder, position - headerCount);
        } else {
            // Footer rows are indexed from zero: with 1 header and 3 body rows, position 5 binds
            // footer index 1.
            bindFooterViewHolder(holder, position - headerCount - bodyCount);
        }
    }
}
