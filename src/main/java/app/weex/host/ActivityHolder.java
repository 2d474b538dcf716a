package app.weex.host;

import app.websocket.DebugSocketListener;

/**
 * Listens on the Weex debug websocket for one page, which a debug refresh re-renders.
 */
public class ActivityHolder implements DebugSocketListener {

    public final WeexPage page;

    public ActivityHolder(WeexPage page) {
        this.page = page;
    }
}
