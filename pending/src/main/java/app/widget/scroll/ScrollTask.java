/*
 * Moves a WheelView a set distance over several Timer ticks. Each run scrolls a tenth of the
 * remaining velocity, at least one pixel, and subtracts that step from the velocity. The task
 * stops through cancelFuture and message 3000, which WheelHandler turns into onItemSelected.
 */
package app.widget.scroll;

import com.youzan.mobile.youzanke.medium.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * Timer task for scrolling.
 */
public final class ScrollTask extends TimerTask {

    public final WheelView wheelView;
    
    public int velocity;
    public int step;
    public int startVelocity;
    
    public ScrollTask(
            WheelView wheelView,
            int startVelocity) {
        super();
        this.wheelView = wheelView;
        this.startVelocity = startVelocity;
        
        this.velocity = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            velocity = startVelocity;
        }
        
        // Determines scroll step.
        step = (int) (velocity * 0.1F);
        if (step == 0) {
            step = velocity < 0 ? -1 : 1;
        }
        
        // Terminates if velocity is not enough.
        if (Math.abs(velocity) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
            return;
        }
        
        // Does scroll.
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
        
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            
            // Terminates if the scroll step reaches the boundaries.
            if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                wheelView.cancelFuture();
                wheelView.getHandler().sendEmptyMessage(3000);
                return;
            }
        }
        
        // Requests a redraw.
        wheelView.getHandler().sendEmptyMessage(1000);
        velocity -= step;
    }
    
    
}
