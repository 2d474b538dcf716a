/*
 * Kind of shared content, as returned by the share parameter classes' getShareType.
 */
package app.share.model;

public enum ShareType {
    SINGLE_PIC,
    MULTIPLE_PICS,
    WEB_PAGE,
    WX_MINI_APP
}
