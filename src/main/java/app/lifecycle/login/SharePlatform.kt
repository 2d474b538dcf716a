/*
 * Enumerates share platforms, each paired with a short code string.
 */
package app.lifecycle.login

enum class SharePlatform(val code: String) {
    WeiXin("wx"),
    KuaiShou("kwai"),
}
