/*
 * Receives the result of a delete request for ShopManageFragment. On a non-null response it picks
 * which items to remove from the adapter, removes them, resets the selected count and shows a
 * success toast. On error it uses the base error handling and hides the progress bar.
 */
package app.share.dialog;

import android.content.Context;

import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;

import java.util.List;

import app.common.util.ToastUtils;
import app.remote.exception.ApiException;
import app.remote.model.ApiResponse;
import app.network.error.ApiErrorSubscriber;

public class DeleteSubscriber extends ApiErrorSubscriber<ApiResponse<Object>> {
    public final ShopManageFragment fragment;
    public final long categoryId;
    public final boolean isAll;

    public DeleteSubscriber(ShopManageFragment fragment, Context context, long categoryId, boolean isAll) {
        super(context);
        this.fragment = fragment;
        this.categoryId = categoryId;
        this.isAll = isAll;
    }

    @Override
    public void onNext(ApiResponse<Object> objectApiResponse) {
        // The progress bar is hidden before the null check, so a null response still hides it but
        // removes nothing and shows no toast.
        fragment.hideProgressBar();
        if (objectApiResponse != null) {
            List<ShopManageInfo> list;
            if (this.fragment.adapter.getDataSize() > 0) {
                // A positive categoryId takes priority and is passed to findByGoodsId; otherwise
                // isAll true picks the invalid items and false picks the selected items.
                if (categoryId > 0) {
                    list = this.fragment.findByGoodsId(categoryId);
                } else {
                    if (isAll) {
                        list = this.fragment.getInvalidItems();
                    } else {
                        list = this.fragment.getSelectedItems();
                    }
                }
                this.fragment.adapter.removeAll(list);
            }
            // The count is reset even when the adapter was empty and nothing was removed.
            this.fragment.selectedCount = 0;
            this.fragment.updateSelectedCount();
            ToastUtils.showToast("删除成功");
        }
    }

    @Override
    public void onError(ApiException ex) {
        super.onError(ex);
        fragment.hideProgressBar();
    }
}
