package app.bridge.subscriber;

import app.bridge.model.Nameable;

/**
 * subscribe() gives the registry key, matched exactly against a call's getName().
 */
public interface Subscriber<T extends Nameable> {

    /**
     * Get name of method.
     *
     * @return name
     */
    String subscribe();

    /**
     * Callback when receive request.
     *
     * @param request js call request
     */
    void onCall(T request);
}
