/*
 * Supplies the body rows of a header/footer RecyclerView adapter for ShopManageInfo items. Each
 * row is a new ShopManageItemView_ wrapped in a plain ViewHolder. Binding fetches the item at the
 * position and passes it to the row view's bind method.
 */
package app.shopmanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.business.shopmanage.view.ShopManageItemView;
import com.youzan.mobile.youzanke.business.shopmanage.view.ShopManageItemView_;

import a.a.h.l.c.b.adapter.HeaderFooterAdapter;

/**
 * 适配器
 */
public class ShopManageAdapter extends HeaderFooterAdapter<ShopManageInfo> {


    public ShopManageAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        ShopManageItemView_ itemView = new ShopManageItemView_(getContext());
        // onFinishInflate is called by hand because the view is built in code rather than inflated
        // from XML, so the framework would not call it.
        itemView.onFinishInflate();
        return new ViewHolder(itemView);
    }

    @Override
    public void bindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopManageInfo shopinfo = getItem(position);
        ((ShopManageItemView) holder.itemView).bind(shopinfo);
    }


    /**
     * Adds nothing to the base holder; it only wraps the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
