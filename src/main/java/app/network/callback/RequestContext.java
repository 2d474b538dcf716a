/*
 * An empty base type for request contexts, declaring no state or behavior.
 */
package app.network.callback;

public class RequestContext {
}
