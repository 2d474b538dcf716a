/*
 * Handles the select-all checkbox of ShopManageFragment. It stores the checked state on the
 * fragment and sets every non-invalidated item in the adapter's current list to match. It then
 * refreshes the list and the empty-view and bottom-bar visibility, and updates the selected count
 * and its label.
 */
package app.share.dialog;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;

import java.util.List;

import app.common.util.StringUtils2;

public class AllCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ShopManageFragment fragment;

    public AllCheckListener(ShopManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
        // selectAll is stored first because the loop below reads it back from the fragment.
        this.fragment.selectAll = isChecked;

        // 只允许有效商品被勾选
        List<ShopManageInfo> list = this.fragment.adapter.getCurrentItems();
        Log.e(ShopManageFragment.class.getSimpleName(), StringUtils2.builderOf("allCheck ==> list = ").append(list.size()).toString());
        for (int i = 0; i < list.size(); i++) {
            // Invalidated items keep their isSelect value whether the box is checked or unchecked.
            if (!list.get(i).isInvalidate) {
                list.get(i).isSelect = this.fragment.selectAll;
            }
        }

        this.fragment.notifyAdapterChanged();
        // When emptyView is null, neither emptyView nor bottomBar visibility is changed, because
        // both updates sit inside this check.
        if (this.fragment.emptyView != null) {
            this.fragment.emptyView.setVisibility(this.fragment.adapter.isEmpty() ? View.VISIBLE : View.GONE);
            this.fragment.bottomBar.setVisibility(this.fragment.adapter.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // Both branches show the same countValidItems value in the label, and only selectedCount
        // differs: with 5 gives 5 when checked and 0 when unchecked, and the label reads 全选(5)
        // either way.
        int count = this.fragment.countValidItems();
        if (this.fragment.selectAll) {
            this.fragment.selectedCount = count;
            this.fragment.selectedCountText.setText(String.format("全选(%s)", count));
        } else {
            this.fragment.selectedCount = 0;
            this.fragment.selectedCountText.setText(String.format("全选(%s)", count));
        }
    }
}
