package app.share.model;

import java.util.ArrayList;

import app.share.ActionCallback;
import app.share.AppNotInstalledCallback;
import app.ui.share.callback.ShareCallbackAdapter;

public class MiniProgramShareParams extends BaseShareParams {
    public String webpageUrl;
    public String userName;
    public String miniPath;
    public int miniProgramType;

    public String desc;

    public String hdImagePath;
    public ArrayList<String> imagePaths;

    public ActionCallback targetScene;
    public ShareType shareKind;
    public ShareCallbackAdapter image2;

    public int thumbSize;

    public AppNotInstalledCallback content;

    @Override
    public ShareType getShareType() {
        return shareKind;
    }

    @Override
    public String getUrl() {
        return webpageUrl;
    }

    public ActionCallback getScene() {
        return targetScene;
    }
}
