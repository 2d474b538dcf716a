package app.share.model;

import app.share.ActionCallback;
import app.share.AppNotInstalledCallback;

public class WebPageShareParams extends BaseShareParams {

    public ImageSource location;
    public AppNotInstalledCallback content;
    public ShareType shareKind;
    public String iconUrl;

    public String siteName;
    public String thumbUrl;
    public String webUrl;
    public ActionCallback targetScene;

    public String extra;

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
