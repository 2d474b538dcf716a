/*
 * Base callback whose onError receives the Throwable of a failed image load.
 */
package app.image;

public abstract class ImageErrorListener {
    public abstract void onError(Throwable t);
}
