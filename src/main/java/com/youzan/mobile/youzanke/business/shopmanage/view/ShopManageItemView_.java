/*
 * Fills an item view for the shop management list from the item_shop_manage layout and connects
 * its parts. The constructor registers this view with its own notifier. The first onFinishInflate
 * call inflates the layout into the view and fires that notifier. onViewChanged then assigns the
 * inherited view fields from the layout ids and routes six click targets to this view's own
 * onClick. Only after that does super.onFinishInflate run, so the parent sees fields that are
 * already bound.
 */
package com.youzan.mobile.youzanke.business.shopmanage.view;

import app.common.util.ViewUtils2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopManageItemView_ extends ShopManageItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is added only once, even if the method is called again.
     */
    public boolean alreadyInflated = false;
    /**
     * Each instance keeps its own notifier; only listeners registered through onAttach are told
     * when views are ready.
     */
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public ShopManageItemView_(Context context) {
        super(context);
        onAttach();
    }

    private void onAttach() {
        // The static current notifier is swapped for this instance's one, so the registration
        // lands here, and is then restored so other objects being set up are not affected.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks the id up among this view's descendants, which are present only after the inflate
        // in onFinishInflate.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // The layout's children are attached to this view, so it acts as their parent and
            // needs no wrapper.
            inflate(getContext(), R.layout.item_shop_manage, this);
            // Binding has to follow the inflate; before it every lookup returns null.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Every cast assumes the layout declares the id with that widget type; a type mismatch
        // throws ClassCastException here.
        invalidCountText = (TextView) finder.internalFindViewById(R.id.text_failure_num);
        labelText = (TextView) finder.internalFindViewById(R.id.btn_clean_failure);
        checkBox = (CheckBox) finder.internalFindViewById(R.id.item_check);
        statusText = (TextView) finder.internalFindViewById(R.id.failure_tag);
        picView = (ImageView) finder.internalFindViewById(R.id.iv_image);
        promotionTag = (TextView) finder.internalFindViewById(R.id.goods_tag);
        titleText = (TextView) finder.internalFindViewById(R.id.tv_title);
        couponLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_coupon);
        couponText = (TextView) finder.internalFindViewById(R.id.tv_coupon);
        priceText = (TextView) finder.internalFindViewById(R.id.tv_coupon_price);
        stockText = (TextView) finder.internalFindViewById(R.id.tv_num);
        soldText = (TextView) finder.internalFindViewById(R.id.tv_sold_num);
        changeDescText = (TextView) finder.internalFindViewById(R.id.tv_num_failure);
        tagLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_select);
        recommendText = (TextView) finder.internalFindViewById(R.id.btn_recommend);
        actionLayout = (LinearLayout) finder.internalFindViewById(R.id.btn_make);
        commissionText = (TextView) finder.internalFindViewById(R.id.tv_make_price);
        changeTypeText = (TextView) finder.internalFindViewById(R.id.tv_change);
        invalidHeader = (LinearLayout) finder.internalFindViewById(R.id.ll_invalidate);
        itemLayout = (LinearLayout) finder.internalFindViewById(R.id.item_content);
        priceLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_coupon_price);
        couponIcon = (TextView) finder.internalFindViewById(R.id.title_coupon);
        LinearLayout ll_num = (LinearLayout) finder.internalFindViewById(R.id.ll_num);
        picLayout = (FrameLayout) finder.internalFindViewById(R.id.fl_pic);
        goodsLayout = (LinearLayout) finder.internalFindViewById(R.id.ll_item);
        {
            // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the item fills its parent's
            // width.
            ViewUtils2.LayoutBuilder viewAs = ViewUtils2.layout(this);
            viewAs.setWidth(-1);
            viewAs.apply();
        }
        // Each of these ids must exist in the layout, or setOnClickListener throws
        // NullPointerException; clicks on them are handled by this view's own onClick.
        changeTypeText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        labelText.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
    }

}
