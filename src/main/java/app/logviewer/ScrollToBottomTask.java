/*
 * Scrolls the console to its last line; the single-tap listener posts it on the main handler.
 */
package app.logviewer;

import android.view.View;

public class ScrollToBottomTask implements Runnable {
    public ScrollToBottomTask(LogViewer owner) {
        this.owner = owner;
    }

    public final LogViewer owner;

    @Override
    public void run() {
        owner.scroller.fullScroll(View.FOCUS_DOWN);
    }
}
