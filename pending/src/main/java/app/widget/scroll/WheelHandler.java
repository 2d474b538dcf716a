/*
 * Handles messages posted by the scroll tasks on the thread whose Looper it was built on, since
 * super() binds to the constructing thread's Looper. It turns each code into a WheelView call:
 * 1000 redraws, 2000 starts a FLING smooth scroll and 3000 reports the selected item.
 */
package app.widget.scroll;

import android.os.Handler;
import android.os.Message;

import com.youzan.mobile.youzanke.medium.wheelview.view.WheelView;

/**
 * Wheel message handler for scrolling.
 */
public final class WheelHandler extends Handler {
    
    public final WheelView wheelView;
    
    public WheelHandler(WheelView wheelView) {
        super();
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {

            case 1000:
                this.wheelView.invalidate();
                break;

            case 2000:
                this.wheelView.smoothScroll(WheelView.Action.FLING);
                break;
                
            case 3000:
                this.wheelView.onItemSelected();
                break;
                
            default:
                // Any other code is ignored.
                break;
        }
    }
}
