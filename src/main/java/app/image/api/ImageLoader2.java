package app.image.api;

/**
 * An image view or loader that loads images by url, uri or resource id.
 */
public interface ImageLoader2 extends ImageRequestBuilder {
}
