/*
 * Empty abstract base class with no members to implement.
 */
package app.bridge.handler;

public abstract class JsHandlerBase {
}
