/*
 * Share dialog with a fixed set of three targets: WeChat friend, share as image and copy link.
 */
package app.ui.share;

import android.app.Activity;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.share.entity.YZKCopyUrlItem;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareImgAppItem;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareToWxItem;

import java.util.ArrayList;
import java.util.List;

import app.hunter.item.ShareItem;

/**
 * Desc: 默认分享窗口
 */

public class DefaultShareDialog extends ShareDialog {

    public DefaultShareDialog(Activity activity, String link) {
        super(activity, link);
    }

    @Override
    public List<ShareItem> createShareItems() {
        // A new list is built on each call, and its order is the order the targets appear in the
        // dialog; with three items the grid gets three columns.
        List<ShareItem> list = new ArrayList<>();
        list.add(new YZKShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        list.add(new YZKShareImgAppItem(R.string.share_img, R.drawable.ic_share_img));
        list.add(new YZKCopyUrlItem(R.string.copy_url, R.drawable.ic_share_copy_url));

        return list;
    }

    @Override
    public void share(ShareItem item) {
        super.share(item);
    }
}
