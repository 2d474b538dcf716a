/*
 * Carries the LogViewer to the gesture listeners, which cast the layout's click listener to this
 * type to reach it.
 */
package app.logviewer;

import com.youzan.weex.logviewer.FloatActionLayout;

public class LogViewerActionCallback implements FloatActionLayout.ClickListener {
    public LogViewerActionCallback(LogViewer owner) {
        this.owner = owner;
    }

    public final LogViewer owner;
}
