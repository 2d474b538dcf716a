/*
 * Web page share request. getUrl returns webUrl, and getShareType and getScene return this class's
 * shareKind and targetScene, so these getters ignore the inherited url, shareType and scene. The
 * image can be given as a local path or a remote URL.
 */
package app.share.model;

import app.share.ActionCallback;
import app.share.AppNotInstalledCallback;

public class WebPageShareParams extends BaseShareParams {

    public ImageSource location;
    public AppNotInstalledCallback content;
    public ShareType shareKind;
    public String shareTitle;

    public String remoteImageUrl;
    public String summary;
    public String webUrl;
    public ActionCallback targetScene;

    public String localImagePath;

    @Override
    public ShareType getShareType() {
        return shareKind;
    }

    @Override
    public String getUrl() {
        return webUrl;
    }

    @Override
    public ActionCallback getScene() {
        return targetScene;
    }
}
