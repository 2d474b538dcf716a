/*
 * Share dialog whose targets come from the shareToItems array of the JSON passed in, with a single
 * WeChat friend target when no JSON is given.
 */
package app.ui.share;

import android.app.Activity;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareImgAppItem;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareToWxItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.hunter.item.ShareItem;

/**
 * Desc: 按 JSON 配置条目的分享窗口
 */

public class JsonShareDialog extends ShareDialog {

    public JsonShareDialog(Activity activity, JSONObject jsonObject) {
        super(activity, jsonObject);
    }


    @Override
    public List<ShareItem> createShareItems() {
        List<ShareItem> list = new ArrayList<>();
        // shareJson is assigned before setupViews runs, so it is already set when the base
        // constructor calls this method.
        if (shareJson != null) {
            JSONArray shareToItems = shareJson.optJSONArray("shareToItems");
            // Codes are read in array order: 1 adds WeChat friend and 2 adds the image share
            // target. Any other value, including a non-number that optInt reads as 0, is skipped,
            // so [1, 2, 5] gives two items, and a missing array gives an empty list.
            for (int i = 0 ; shareToItems != null && i < shareToItems.length(); i++) {
                int shareToItem = shareToItems.optInt(i);
                if (1 == shareToItem) {
                    list.add(new YZKShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
                } else if (2 == shareToItem) {
                    list.add(new YZKShareImgAppItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
                }
            }
        } else {
            list.add(new YZKShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        }

        return list;
    }

    @Override
    public void onShareDone() {
        super.onShareDone();
    }
}
