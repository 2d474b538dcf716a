/*
 * Stand-in for Huawei HMSAgent (HMS SDK and its agent are not served; the app names the agent
 * under base.mobile.sdk.hms).
 */
package base.mobile.sdk.hms.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
