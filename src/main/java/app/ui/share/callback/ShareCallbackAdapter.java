package app.ui.share.callback;

/**
 * Both callbacks do nothing; subclasses override only the ones they need.
 */
public class ShareCallbackAdapter {

    public void onSuccess() {
        /* do nothing */
    }

    public void onFailure() {
        /* do nothing */
    }

}
