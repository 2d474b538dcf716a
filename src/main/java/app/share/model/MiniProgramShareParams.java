/*
 * Mini-program share request that adds its own title, description, page link, thumbnail,
 * high-resolution image path and image path list. getShareType and getScene return this class's
 * shareKind and targetScene, not the inherited fields.
 */
package app.share.model;

import java.util.ArrayList;

import app.share.ActionCallback;
import app.share.AppNotInstalledCallback;
import app.ui.share.callback.ShareCallbackAdapter;

public class MiniProgramShareParams extends BaseShareParams {
    public String shareDescription;
    public String shareTitle;
    public String webpageUrl;
    public int wxScene;

    public String thumbUrl;

    public String hdImagePath;
    public ArrayList<String> imagePaths;

    public ActionCallback targetScene;
    public ShareType shareKind;
    public ShareCallbackAdapter callbackAdapter;

    public int errorImageRes;

    /**
     * Only stored here, alongside the separate callbackAdapter and the errorImageRes resource id.
     */
    public AppNotInstalledCallback notInstalledCallback;

    @Override
    public ShareType getShareType() {
        return shareKind;
    }

    @Override
    public String getUrl() {
        return shareDescription;
    }

    public ActionCallback getScene() {
        return targetScene;
    }
}
