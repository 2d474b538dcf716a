/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms). Called when connecting to HMS ends, with the result code.
 */
package base.mobile.sdk.hms.common.handler;

public interface ConnectHandler {
    void onConnectEnd(int rst);
}
