/*
 * Empty abstract base type that GatewayApi extends; it declares no members.
 */
package app.lanvalio.net;

public abstract class ApiBase {
}
