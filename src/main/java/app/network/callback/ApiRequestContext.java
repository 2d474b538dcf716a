/*
 * Declares a subtype of RequestContext that adds no fields or behavior.
 */
package app.network.callback;

public class ApiRequestContext extends RequestContext {
}
