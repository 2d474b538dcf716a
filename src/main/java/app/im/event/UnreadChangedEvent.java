package app.im.event;

/**
 * Posted on the EventBus when the IM unread count (ImManager.unreadCount) changes.
 */
public class UnreadChangedEvent {
}
