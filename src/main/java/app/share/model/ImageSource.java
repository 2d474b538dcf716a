/*
 * Marks whether a share image is given as a local path or a remote URL.
 */
package app.share.model;

public enum  ImageSource {
    LOCAL,
    REMOTE,
}
