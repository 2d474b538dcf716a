package app.image.api;

/**
 * An image view or loader whose setters return it for chaining.
 */
public interface ImageRequestBuilder {
}
