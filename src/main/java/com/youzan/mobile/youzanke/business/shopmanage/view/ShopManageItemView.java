/*
 * Row view for one ShopManageInfo in the shop management list. bind copies the entry's data into
 * the view fields and sets visibility, margins and background by validity and position. It also
 * installs the checkbox and long-press handlers. onClick dispatches by view id: it opens the goods
 * URL, shows the recommendation-text dialog or the change notice, or posts EventBus events. The
 * constructor assigns no view field, so all of them must be set before bind runs. The bound info
 * and the cached dialog are the state the two methods share.
 */
package com.youzan.mobile.youzanke.business.shopmanage.view;

import app.shopmanage.listener.ItemLongClickListener;
import app.share.dialog.RecommendReasonDialog;
import app.share.dialog.ShopManageFragment;
import app.common.util.AppUtils;
import app.common.util.EventBus;
import app.common.util.ResourceUtils;
import app.common.util.UrlRouter;
import app.upload.PriceFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopManageInfo;
import com.youzan.mobile.youzanke.medium.event.CheckEvent;
import com.youzan.mobile.youzanke.medium.event.ShopCollectionChangedEvent;

public class ShopManageItemView extends FrameLayout implements View.OnClickListener {

    public ShopManageInfo info;

    //推荐语窗口
    public RecommendReasonDialog recommendDialog;

    public FrameLayout picLayout;
    public LinearLayout itemLayout;
    public LinearLayout        goodsLayout;
    public ImageView           picView;
    public TextView            couponIcon;
    public TextView            promotionTag;
    public TextView            statusText;
    public TextView            titleText;
    public LinearLayout        priceLayout;
    public TextView            priceText;
    public TextView            stockText;
    public TextView            soldText;
    public LinearLayout        couponLayout;
    public TextView            couponText;
    public LinearLayout        actionLayout;
    public TextView            commissionText;
    public TextView            recommendText;
    public LinearLayout        tagLayout;
    public CheckBox checkBox;
    public LinearLayout        invalidHeader;
    public TextView            invalidCountText;
    public TextView        changeDescText;
    public TextView        changeTypeText;
    public TextView            labelText;


    public  ShopManageItemView (Context context) {
        super(context);
    }

    public void  bind (final ShopManageInfo info) {
        // Null leaves the row showing whatever it was last bound to.
        if(info == null)
            return;
        // Rebinding to another object drops the cached dialog so it is rebuilt for the new entry.
        if (this.info != info) recommendDialog = null;
        this.info = info;
        titleText.setText(info.title);

        // With no picUrl Picasso is not called, so picView keeps its earlier image.
        if (!TextUtils.isEmpty(info.picUrl)) {
            Picasso.get()
                    .load(info.picUrl)
                    .centerInside()
                    .resize(300, 300)
                    .into(picView);
        }

        //现价
        if (info.priceAfterCoupon <= 0L && info.price <= 0L) {
            // Hidden only when both prices are zero or below; INVISIBLE keeps the row's space.
            priceLayout.setVisibility(View.INVISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            // A coupon text selects the after-coupon price. For example, with a coupon set, price
            // 2990 and priceAfterCoupon 1990, the row shows 1990 formatted; with no coupon it
            // shows 2990.
            long thirdPrice = !TextUtils.isEmpty(info.coupon) ? info.priceAfterCoupon : info.price;
            priceText.setText(AppUtils.styleTitle(PriceFormatter.formatPrice(thirdPrice), 0.6f));
        }
        //优惠标签
        if (info.couponId > 0) {
            // The icon follows couponId, while the coupon row below follows the coupon text; the
            // two are checked separately.
            couponIcon.setVisibility(VISIBLE);
        } else {
            couponIcon.setVisibility(GONE);
        }
        //库存
        stockText.setText(String.format("库存%s", info.totalStock));
        if (info.totalSoldNum > 0) {
            soldText.setVisibility(VISIBLE);
            soldText.setText(String.format("已售%s",info.totalSoldNum));
        } else {
            soldText.setVisibility(GONE);
        }
        //优惠券
        if (!TextUtils.isEmpty(info.coupon)) {
            couponLayout.setVisibility(View.VISIBLE);
            couponText.setText(info.coupon);
        } else {
            couponLayout.setVisibility(View.INVISIBLE);
        }

        promotionTag.setVisibility(info.isTargetPromotion ? VISIBLE : GONE);
        //预计佣金
        commissionText.setText(AppUtils.styleTitle(PriceFormatter.formatPrice(info.estimationCommission),0.7f));
        if (TextUtils.isEmpty(info.recommendReason)) {
            recommendText.setText("新增推荐语");
        } else {
            recommendText.setText("编辑推荐语");
        }
        // Shown for invalid entries here, but hidden again below when no change description
        // exists.
        changeDescText.setVisibility(info.isInvalidate ? VISIBLE : GONE);
        if(info.changeDescDetail != null && !TextUtils.isEmpty(info.changeDescDetail.changeDesc)){
            int changeType = info.changeDescDetail.changeType;
            // Example: changeType 2 gives the commission-change label; any value other than 1, 2
            // or 3 gives the other-change label.
            String buttonText = changeType == 1 ? "价格变更" : changeType == 2 ? "佣金变更" : changeType == 3 ? "状态变更" : "其他变更";
            changeTypeText.setText(buttonText);
            changeDescText.setText(info.changeDescDetail.changeDesc);
        }else {
            changeDescText.setVisibility(GONE);
            changeTypeText.setVisibility(GONE);
        }
        //是否勾选
        checkBox.setChecked(info.isSelect);
        // The click has already flipped the box, so toggling the model keeps both matched after
        // setChecked above aligned them; the listener is replaced on every bind, so it always
        // captures the current entry.
        checkBox.setOnClickListener(v -> {
            info.isSelect = !info.isSelect;
            EventBus.post(new CheckEvent(info.isSelect));
        });

        //动态设置item之间的间距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
        // The cast above assumes itemLayout's parent supplies MarginLayoutParams. This branch runs
        // after the generic settings, so it hides coupon, price and sales even when the entry has
        // them.
        if (info.isInvalidate) {
            //失效商品隐藏优惠券、价格和销量
            couponLayout.setVisibility(INVISIBLE);
            priceLayout.setVisibility(INVISIBLE);
            soldText.setVisibility(GONE);
            titleText.setTextColor(ResourceUtils.getColor(R.color.color_c8c9cc));
            invalidHeader.setVisibility(info.isFristInval ? VISIBLE : GONE);
            if (info.isFristInval) {
                invalidCountText.setText(String.format("失效商品 %s件",  info.invaliNum));
                params.setMargins(0, ResourceUtils.dpToPx(12), 0, 0);
                itemLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_goods_item_first));
            } else if (info.isLastInval && ShopManageFragment.pageNum == info.pageNum) {
                // The last-invalid background applies only when the entry's pageNum equals the
                // static ShopManageFragment.pageNum at bind time; otherwise the row gets the plain
                // white background.
                itemLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_goods_item_last));
                params.setMargins(0, 0, 0, 0);
            } else {
                itemLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            invalidHeader.setVisibility(GONE);
            titleText.setTextColor(ResourceUtils.getColor(R.color.font_content));
            itemLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_goods_item));
            params.setMargins(0, ResourceUtils.dpToPx(12), 0, 0);
        }
        //状态显示
        statusText.setVisibility(info.isInvalidate ? VISIBLE : GONE);
        //是否勾选
        checkBox.setVisibility(info.isInvalidate ? GONE : VISIBLE);
        //不同的视图
        tagLayout.setVisibility(info.isInvalidate ? GONE : VISIBLE);
        stockText.setVisibility(info.isInvalidate ? GONE : VISIBLE);
        // Reassigning the params is what makes the margin change take effect.
        itemLayout.setLayoutParams(params);
        itemLayout.setOnLongClickListener(new ItemLongClickListener(info));
        // These lambdas read this.info, so they follow the latest bind; openUrl's boolean result
        // becomes the long-click return value.
        picLayout.setOnLongClickListener(v -> UrlRouter.openUrl(this.info.goodsUrl,getContext()));
        goodsLayout.setOnLongClickListener(v -> UrlRouter.openUrl(this.info.goodsUrl,getContext()));

        // As the final step this hides changeTypeText on every bind, after the text set above.
        changeTypeText.setVisibility(GONE);

    }

    @Override
    public void onClick(View view) {
        // Only the listed ids act, and only if this row is registered as their click listener.
        switch (view.getId()) {
            case R.id.ll_item:
            case R.id.fl_pic: {
                UrlRouter.openUrl(this.info.goodsUrl, getContext());
                break;
            }
            case R.id.btn_recommend: {
                if (recommendDialog == null) {
                    // Built with the info current at that moment; later clicks for the same item
                    // only replace the callback.
                    recommendDialog = new RecommendReasonDialog((Activity) getContext(), info);
                }
                // The callback writes the edited text into info and relabels this row; an empty
                // result switches back to the add label.
                recommendDialog.callback = s -> {
                    info.recommendReason = s;
                    if(!TextUtils.isEmpty(s)){
                        recommendText.setText("编辑推荐语");
                    }else {
                        recommendText.setText("新增推荐语");
                    }
                };
                recommendDialog.show();
                break;
            }
            case R.id.tv_change: {
                Context ctx = getContext();
                // Reads changeDescDetail without a null check, so this button must only be
                // clickable for entries that have one.
                String msg = info.changeDescDetail.changeDesc;
                DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                    //点击无用
                };
                new AlertDialog.Builder(ctx)
                        .setMessage(msg)
                        .setPositiveButton("查看详情",listener)
                        .setNegativeButton("我知道了",null)
                        .show();
                break;
            }
            case R.id.btn_make: {
                // Only posts an event with goodsId and 1L; subscribers decide what follows, and no
                // local state changes.
                EventBus.post(new ShopCollectionChangedEvent(info.goodsId,1L));
                break;
            }
            // Posts the no-argument event, which carries no goods id, for the clear action.
            case R.id.btn_clean_failure: {
                //清空
                EventBus.post(new ShopCollectionChangedEvent());
                break;
            }
        }
    }

    /**
     * Posts the entry's goodsId and returns false, so Android treats the long press as not
     * consumed.
     */
    public static boolean  onCollectionLongClick (final ShopManageInfo info,final View view) {
        //发送事件
        EventBus.post(new ShopCollectionChangedEvent(info.goodsId));
        return false;
    }

}
