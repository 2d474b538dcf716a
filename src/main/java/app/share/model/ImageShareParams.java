/*
 * Image share request. Its getters return its own shareKind and targetScene, so setting the
 * inherited shareType or scene does not change what they return.
 */
package app.share.model;

import app.share.ActionCallback;

public class ImageShareParams extends BaseShareParams {

    public String path;
    public ShareType shareKind;
    public ActionCallback targetScene;

    public int maxSize;

    @Override
    public ShareType getShareType() {
        return shareKind;
    }

    @Override
    public ActionCallback getScene() {
        return targetScene;
    }
}
