package app.core.bridge;

/**
 * The context a JS-bridge call arrives in, handed by the bridge to WebView subscribers as the
 * third argument of onCall.
 */
public class BridgeRequest {
}
