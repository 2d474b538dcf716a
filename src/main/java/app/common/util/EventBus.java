package app.common.util;

/**
 * The app's event bus: greenrobot EventBus' default bus. Subscribers declare onEventMainThread(Event).
 */
public class EventBus {

    public static void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }
}
