/*
 * Runs one tick of a slowing fling for a WheelView each time its Timer fires. Each tick moves
 * totalScrollY by a hundredth of the current velocity, then eases that velocity toward zero by 20.
 * A tick that moves posts 1000, which WheelHandler turns into invalidate. Once the velocity is
 * within ±20, the task calls cancelFuture and posts 2000, which WheelHandler turns into a FLING
 * smoothScroll.
 */
package app.widget.scroll;

import com.youzan.mobile.youzanke.medium.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * Timer task for scrolling with flings.
 */
public final class FlingTask extends TimerTask {

    public final WheelView wheelView;
    public final float velocity;
    public float currentVelocity;
    
    public FlingTask(
            WheelView wheelView,
            float velocity) {
        super();
        this.wheelView = wheelView;
        this.velocity = velocity;
        
        // Integer.MAX_VALUE marks the starting velocity as not yet taken. The first run caps it to
        // ±2000, so a fling of 5000 starts at 2000.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000F) {
                currentVelocity = velocity > 0 ? 2000F : -2000F;
            } else {
                currentVelocity = velocity;
            }
        }

        // Removes small velocity.
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        
        // Determines current scroll position.
        int dy = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);

        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            // For example, with itemHeight 50, initPosition 2 and 5 items, top is -100 and bottom
            // is 100.
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            
            // To avoid border gets stuck.
            if ((wheelView.getTotalScrollY() - itemHeight * 0.25D) < top) {
                top = wheelView.getTotalScrollY() + dy;
            } else if ((wheelView.getTotalScrollY() + itemHeight * 0.25D) > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }
            
            if (wheelView.getTotalScrollY() <= top) {
                // Setting ±40 before the ±20 easing leaves ±20, so the next run stops the fling
                // and hands over to the FLING smoothScroll.
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        
        // Smooths.
        if (currentVelocity < 0) {
            currentVelocity += 20;
        } else {
            currentVelocity -= 20;
        }
        
        // Requests a redraw.
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
