/*
 * One recommended goods entry, as decoded from the items list of ShopManageResponse.
 * ShopManageItemView.bind reads these fields to fill a row. That view writes isSelect and
 * recommendReason back into the same object when the user toggles the checkbox or edits the text.
 */
package com.youzan.mobile.youzanke.business.shopmanage.remote;

import androidx.annotation.Keep;

@Keep
public class ShopManageInfo {

    public String alias;                    //商品alias
    public long goodsId;                    //商品ID
    public String title;                    //商品名称
    public String imageUrl;                 //商品图
    public String picUrl;                   //商品图片链接
    public String coupon;                   //优惠券描述
    /**
     * Both price and priceAfterCoupon are formatted by PriceFormatter; the row hides its price
     * only when both are zero or negative.
     */
    public long price;                      //现价
    public long couponId;                   //优惠券ID
    public int totalStock;                  //剩余库存
    public int totalSoldNum;                //已售数量
    public String shopName;                 //卖家昵称
    public String shareUrl;                 //分享的链接
    public String recommendReason;          //推荐语

    //点击的链接
    public String goodsUrl;
    public int soldStatus;

    public boolean isTop;
    //前端是否勾选
    public boolean isSelect;

    //当前页码pageNum
    public int pageNum;
    //预计佣金
    public long estimationCommission;
    //是否处于活动中
    public boolean isTargetPromotion;

    public String category;             //商品分类名称
    public int isDisplay;               //是否上架
    public long commissionRate;         //佣金比例
    public long shopCommissionRate;
    public long orderNum;

    //以下用于失效商品提示
    public boolean isLastInval;         //是否最后一个失效商品
    /**
     * Only the entry with this flag shows the invalid-goods header, with invaliNum as its count.
     */
    public boolean isFristInval;        //是否第一个失效商品 标识失效提条
    /**
     * When true, the row hides coupon, price, sales, stock and checkbox and recolors the title.
     */
    public boolean isInvalidate;        //是否失效商品
    public int invaliNum;               //失效商品个数

    public long priceAfterCoupon;       //优惠券后价格
    public ChangeDescDetailInfo changeDescDetail;       //变更信息与详情

    @Keep
    public class ChangeDescDetailInfo {
        public String changeDesc;           //变更描述
        public int changeType;              //1,价格变更；2，佣金变更；3，状态变更；其他
    }
}
