/*
 * Callback for one image request that also carries the loaded image's size: on success the loader
 * stores the final width and height through the setters and then calls applyOptions, and on
 * failure it calls the inherited onError.
 */
package app.image;

public abstract class ImageRequestOptionsBase extends ImageErrorListener {

    public abstract void applyOptions();

    public int imageWidth;
    public int imageHeight;

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageHeight(int height) {
        this.imageHeight = height;
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

}
