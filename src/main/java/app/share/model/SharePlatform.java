/*
 * Share destinations, including social targets, the clipboard and SMS.
 */
package app.share.model;

public enum SharePlatform {

    WX_SESSION,
    WX_TIMELINE,
    WEIBO,
    QQ,
    QZONE,
    CLIPBOARD,
    SMS

}
