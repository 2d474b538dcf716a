/*
 * Handles taps on the floating log button. A confirmed single tap adds the console over the
 * activity content and scrolls it to the bottom. A double tap re-creates and renders the Weex
 * page. Both reach the LogViewer through the layout's click listener, which must be a
 * LogViewerActionCallback.
 */
package app.logviewer;

import app.weex.host.WeexPage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.youzan.weex.logviewer.FloatActionLayout;

public class DoubleTapGestureListener implements GestureDetector.OnDoubleTapListener {

    public DoubleTapGestureListener(FloatActionLayout owner) {
        layout = owner;
    }

    public final FloatActionLayout layout;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        FloatActionLayout.ClickListener clickListener = layout.clickListener;
        if (clickListener != null) {
            LogViewer owner = ((LogViewerActionCallback) clickListener).owner;
            // The shown flag keeps the console from being added to the content view a second time.
            if (!owner.shown) {
                ((ViewGroup) owner.activity.findViewById(android.R.id.content)).addView(owner.floatView, owner.contentParams);
            }

            // Jump to the newest line only if the user has not scrolled up to read older ones.
            if (!owner.scroller.userScrolledUp) {
                LogViewer.mainHandler.post(new ScrollToBottomTask(owner));
            }

            owner.shown = true;
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        FloatActionLayout.ClickListener clickListener = layout.clickListener;
        if (clickListener != null) {
            WeexPage page = ((LogViewerActionCallback) clickListener).owner.logController;
            page.initInstance();
            page.render();
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
