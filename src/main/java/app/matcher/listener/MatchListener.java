/*
 * Empty marker interface with no methods, implemented by MatcherClient.
 */
package app.matcher.listener;

public interface MatchListener {
}
