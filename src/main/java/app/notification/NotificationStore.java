/*
 * Holds the cart-count and message-center notifications in memory, with one shared static
 * instance, and announces each change on the event bus. Listeners then read the current state
 * through the getters. The constructor and reset() build the same empty state, and reset() also
 * posts all three change events. An order update carries no data through this class: only an event
 * is posted.
 */
package app.notification;

import app.common.util.EventBus;

import com.youzan.mobile.youzanke.business.notification.CartNumNotification;
import com.youzan.mobile.youzanke.business.notification.MessageCenterNotification;
import com.youzan.mobile.youzanke.business.notification.OrderNotification;
import com.youzan.mobile.youzanke.medium.event.CartNumChangedEvent;
import com.youzan.mobile.youzanke.medium.event.MessageCenterUnreadChangedEvent;
import com.youzan.mobile.youzanke.medium.event.OrderNotificationUpdateEvent;

public class NotificationStore {

    /**
     * Created eagerly. The constructor is public, so other instances can exist, but their fields
     * are separate from this one.
     */
    public static NotificationStore instance = new NotificationStore();

    public CartNumNotification cartNumNotification;
    public MessageCenterNotification messageCenterNotification;

    public NotificationStore() {
        //initialize an empty notification
        new OrderNotification();
        // The cart count starts at 0, and reset() restores the same value.
        cartNumNotification = new CartNumNotification(0);
        messageCenterNotification = new MessageCenterNotification();
    }

    /**
     * @param payOrderNotification not used
     */
    public void notifyOrderUpdated(OrderNotification payOrderNotification) {
        // The argument is never read, so listeners cannot get the order from this event.
        EventBus.post(new OrderNotificationUpdateEvent());
    }

    public CartNumNotification getCartNumNotification() {
        return cartNumNotification;
    }

    public MessageCenterNotification getMessageCenterNotification() {
        return messageCenterNotification;
    }

    public void setCartNumNotification(CartNumNotification cartNumNotification) {
        // The field is assigned before the event is posted, so a listener that calls
        // getCartNumNotification() sees the new value.
        this.cartNumNotification = cartNumNotification;
        EventBus.post(new CartNumChangedEvent());
    }

    public void reset() {
        //initialize an empty notification
        new OrderNotification();
        cartNumNotification = new CartNumNotification(0);
        messageCenterNotification = new MessageCenterNotification();

        // All three events are posted after the fields are replaced, so every listener sees the
        // emptied state.
        EventBus.post(new OrderNotificationUpdateEvent());
        EventBus.post(new CartNumChangedEvent());
        EventBus.post(new MessageCenterUnreadChangedEvent());
    }
}
