package app.hunter.item;

import app.common.util.ResourceUtils;

/**
 * One entry of the share panel: a title and an icon, both resource ids. The title is resolved on
 * each getTitle call.
 */
public abstract class ShareItem {

    public int mTitleRes;
    public int mIconRes;

    public ShareItem(int titleRes, int iconRes) {
        this.mTitleRes = titleRes;
        this.mIconRes = iconRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getTitle() {
        return ResourceUtils.getString(mTitleRes);
    }
}
