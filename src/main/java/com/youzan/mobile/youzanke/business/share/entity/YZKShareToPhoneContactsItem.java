/*
 * SMS share entry: it inherits the short-URL step from ShortUrlShareItem and only builds and
 * dispatches the message text.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.common.util.ResourceUtils;
import app.share.ShareDispatcher;
import app.share.model.TextShareParams;
import app.share.model.SharePlatform;

import android.app.Activity;

import com.youzan.mobile.youzanke.R;

/**
 * Item Share For Sms
 */
public class YZKShareToPhoneContactsItem extends ShortUrlShareItem {

    public YZKShareToPhoneContactsItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void toShare(Activity activity, ShareInfo info, String url) {
        try {
            // Passes the goods title and the chosen URL, which is the short URL or the original
            // link, as the first and second format arguments of the SMS body string.
            String msgBody = ResourceUtils.getFormattedString(R.string.discovery_great_goods_sms_body, info.title, url);

            TextShareParams smsParams = new TextShareParams();
            smsParams.activity = activity;
            smsParams.platform = SharePlatform.SMS;
            smsParams.text = msgBody;
            // Any exception here is only printed; the base class calls onShareSuccess after
            // toShare returns in either case.
            ShareDispatcher.INSTANCE.share(smsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
