/*
 * When run, rebuilds the holder's page's Weex instance first, then renders it again.
 */
package app.weex.host;

public class RefreshRunnable implements Runnable{

    public RefreshRunnable(ActivityHolder holder) {
        this.holder = holder;
    }

    public final ActivityHolder holder;

    @Override
    public void run() {
        holder.page.initInstance();
        holder.page.render();
    }
}
