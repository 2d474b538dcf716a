package app.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Display and load options of one image view, read by ImageLoaderImpl.bind and loadUri. Scale types
 * are Fresco's XML actualImageScaleType values (see AdImageHelper.toScaleType); sizes are pixels.
 */
public class ImageConfig {
    /** Animated image: auto-play, and gif as the target format. */
    public boolean gif;
    /** Tap to retry after a failure. */
    public boolean tapToRetry;
    /** Rotate by the EXIF orientation. */
    public boolean autoRotate;
    public boolean roundAsCircle;
    public int fadeDuration = 300;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public int scaleType = 6;
    public Drawable placeholder;
    public int placeholderScaleType = 5;
    public Drawable retryImage;
    public Drawable failureImage;
    public int failureScaleType = 5;
    /** The progress bar image. */
    public Drawable overlay;
    public int overlayScaleType = 5;
    public Drawable backgroundImage;
    /** Overlay drawables, by resource id. */
    public int[] imageIds;
    public Drawable pressedOverlay;
    public int focusX;
    public int focusY;
    public int imageResId;
    public Uri actualImageUri;
    public int borderColor;
    public int borderWidth;
    public int padding;
    /** Request the image at the view's size. */
    public boolean autoResize;
    /** Progressive JPEG rendering. */
    public boolean interlace;
    public float scaleFactor;
    public int width;
    public int height;
}
