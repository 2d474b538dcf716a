package app.common.util;

/**
 * The app's event bus: greenrobot EventBus' default bus. Subscribers declare onEventMainThread(Event).
 */
public class EventBus {

    public static void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // A subscriber may be registered from both a base class and a subclass; it joins once.
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            try {
                bus.register(subscriber);
            } catch (de.greenrobot.event.EventBusException noHandlers) {
                // A screen base registers every subclass; one with no onEvent methods has nothing to join.
            }
        }
    }

    public static void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }
}
