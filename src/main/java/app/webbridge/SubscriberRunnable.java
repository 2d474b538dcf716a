/*
 * Binds a plain Subscriber to one call so the pair can be posted as a Runnable and delivered later
 * by run.
 */
package app.webbridge;

import app.bridge.model.Nameable;
import app.bridge.subscriber.Subscriber;

/**
 * Runs one dispatched call on the bridge's main handler.
 */
public class SubscriberRunnable implements Runnable {

    public final WebBridgeHandler bridge;
    public final Subscriber subscriber;
    public final Nameable call;

    public SubscriberRunnable(WebBridgeHandler bridge, Subscriber subscriber, Nameable call) {
        this.bridge = bridge;
        this.subscriber = subscriber;
        this.call = call;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Raw types, hence the unchecked suppression: the call reaches onCall with no check
        // against the subscriber's type parameter.
        subscriber.onCall(call);
    }
}
