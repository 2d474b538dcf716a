/*
 * Binds image-loading settings to a view and issues Fresco image requests for it. bind turns an
 * ImageConfig into a drawee hierarchy builder and a controller builder. It must run before
 * setImageUrl, setResourceId or loadUri, which use those builders, the options and the weak view
 * reference. setImageUrl percent-encodes a URL and setResourceId turns a resource id into a URI;
 * both end in loadUri, which may rewrite the URI for size and format and then builds the request
 * with rotation, resize and rounding. Load results go to the onLoadFailed and onLoadSucceeded
 * hooks, then to an optional ImageRequestOptionsBase listener.
 */
package app.image.loader2;

import app.image.ImageConfig;
import app.image.ImageRequestOptionsBase;
import app.image.api.ImageLoader2;
import app.image.api.ImageRequestBuilder;
import app.image.filter.ImageHostFilter;
import app.image.loader.AdImageHelper;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youzan.yzimg.YzImgView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderImpl implements ImageLoader2 {

    /**
     * Weak so the loader does not keep the view alive; once cleared, loadUri builds nothing, and
     * bind's autoResize and pressed-overlay steps read it too.
     */
    public WeakReference<YzImgView> viewRef;
    public Resources resources;
    /**
     * Only its size is read here: a non-empty list makes loadUri attach a postprocessor to the
     * request.
     */
    public List<ImageRequestOptionsBase> listeners = new LinkedList<>();

    /**
     * bind stores the caller's ImageConfig itself, not a copy, so every write through this.options
     * also changes the caller's object.
     */
    public ImageConfig options;

    /**
     * All three are null until bind runs, or until the first getRoundingParams call for the
     * rounding builder; a non-null rounding builder makes loadUri apply corner radii and a border.
     */
    public com.facebook.drawee.generic.GenericDraweeHierarchyBuilder hierarchyBuilder;
    public com.facebook.drawee.generic.RoundingParams roundingBuilder;
    public com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder;

    /**
     * Static accessor used by the anonymous controller listener to read the current options.
     */
    public static ImageConfig getOptions(ImageLoaderImpl loader) {
        return loader.options;
    }

    /**
     * Besides controller autoplay, the stored gif flag makes loadUri request target format 3 (gif)
     * instead of 1 (jpg).
     */
    public ImageRequestBuilder setAutoPlay(boolean enabled) {
        options.gif = enabled;
        controllerBuilder.setAutoPlayAnimations(enabled);
        return this;
    }

    /**
     * A null drawable is still recorded in options, but the hierarchy keeps whatever failure image
     * it already had.
     */
    public ImageRequestBuilder setFailureImage(Drawable drawable,
                                               int scaleType) {
        options.failureImage = drawable;
        options.failureScaleType = scaleType;
        if (drawable != null) {
            ScaleType failureScale = AdImageHelper.toScaleType(scaleType);
            hierarchyBuilder.setFailureImage(drawable);
            hierarchyBuilder.setFailureImageScaleType(failureScale);
        }
        return this;
    }

    /**
     * Unlike setFailureImage, this is applied even for a null drawable, which clears the
     * placeholder.
     */
    public ImageRequestBuilder setPlaceholder(Drawable drawable,
                                              int scaleType) {
        options.placeholder = drawable;
        options.placeholderScaleType = scaleType;
        ScaleType placeholderScale = AdImageHelper.toScaleType(scaleType);
        hierarchyBuilder.setPlaceholderImage(drawable);
        hierarchyBuilder.setPlaceholderImageScaleType(placeholderScale);
        return this;
    }

    /**
     * Creates the params lazily and resets the method to BITMAP_ONLY on every call, so an
     * OVERLAY_COLOR set elsewhere lasts only until the next call.
     */
    public final com.facebook.drawee.generic.RoundingParams getRoundingParams() {
        if (roundingBuilder == null) {
            roundingBuilder = new com.facebook.drawee.generic.RoundingParams();
        }
        roundingBuilder.setRoundingMethod(com.facebook.drawee.generic.RoundingParams.RoundingMethod.BITMAP_ONLY);
        return roundingBuilder;
    }

    public void setImageUrl(String imageUrl,
                            ImageRequestOptionsBase listener) {
        // Null is logged and treated as empty, so the load still goes through loadUri.
        if (imageUrl == null) {
            Log.w("ImgLoader", "Image url is null");
            imageUrl = "";
        }
        String url = imageUrl.trim();
        int length = url.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = url.charAt(i);
            // keep printable ASCII, encode everything else
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                // Characters outside 32..126 are percent-encoded one at a time, e.g. a tab becomes
                // "%09" and 'é' becomes "%C3%A9"; a space or '%' is kept as is.
                sb.append(Uri.encode(String.valueOf(c)));
            }
        }
        imageUrl = sb.toString();
        Uri uri = Uri.parse(imageUrl);
        loadUri(uri, listener);
    }

    /**
     * Reads each option into the hierarchy and controller builders; call once before any load,
     * since the builders are created here and replaced on each call.
     */
    public void bind(YzImgView view, ImageConfig options) {
        this.resources = view.getResources();
        hierarchyBuilder = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(resources);
        controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();

        viewRef = new WeakReference<>(view);
        this.options = options;

        int scaleType = options.scaleType;
        this.options.scaleType = scaleType;
        hierarchyBuilder.setActualImageScaleType(AdImageHelper.toScaleType(scaleType));

        int fadeDuration = options.fadeDuration;
        this.options.fadeDuration = fadeDuration;
        hierarchyBuilder.setFadeDuration(fadeDuration);
        int placeholderScaleType = options.placeholderScaleType;
        final Drawable placeholder = options.placeholder;
        this.options.placeholderScaleType = placeholderScaleType;
        this.options.placeholder = placeholder;
        ScaleType placeholderScale = AdImageHelper.toScaleType(placeholderScaleType);
        hierarchyBuilder.setPlaceholderImage(placeholder);
        hierarchyBuilder.setPlaceholderImageScaleType(placeholderScale);

        final boolean tapToRetry = options.tapToRetry;
        this.options.tapToRetry = tapToRetry;
        controllerBuilder.setTapToRetryEnabled(tapToRetry);

        final Drawable overlay = options.overlay;
        final int overlayScaleType = options.overlayScaleType;
        this.options.overlay = overlay;
        this.options.overlayScaleType = overlayScaleType;
        // The overlay drawable serves as the progress bar image, and is applied only when present.
        if (overlay != null) {
            ScaleType overlayScale = AdImageHelper.toScaleType(overlayScaleType);
            hierarchyBuilder.setProgressBarImage(overlay);
            hierarchyBuilder.setProgressBarImageScaleType(overlayScale);
        }

        final Drawable failureImage = options.failureImage;
        final int failureScaleType = options.failureScaleType;
        this.options.failureImage = failureImage;
        this.options.failureScaleType = failureScaleType;
        if (failureImage != null) {
            ScaleType failureScale = AdImageHelper.toScaleType(failureScaleType);
            hierarchyBuilder.setFailureImage(failureImage);
            hierarchyBuilder.setFailureImageScaleType(failureScale);
        }

        final Drawable progressBar = options.backgroundImage;
        if (progressBar != null) {
            hierarchyBuilder.setBackground(progressBar);
        }

        int[] images = options.imageIds;
        this.options.imageIds = images;
        // Zero ids are skipped, and overlays are set only if at least one id is non-zero; e.g. {0,
        // R.drawable.a} gives one overlay.
        if (images != null && images.length > 0) {
            ArrayList<Drawable> drawables = new ArrayList<>(images.length);
            for (int id : images) {
                if (id != 0) {
                    drawables.add(resources.getDrawable(id));
                }
            }
            if (drawables.size() > 0) {
                hierarchyBuilder.setOverlays(drawables);
            }
        }

        Drawable pressedOverlay = options.pressedOverlay;
        ImageView imageView = viewRef.get();
        // The pressed-state overlay is applied, and the view made clickable, only when both the
        // view and the drawable exist.
        if (imageView != null && pressedOverlay != null) {
            imageView.setClickable(true);
            this.options.pressedOverlay = pressedOverlay;
            hierarchyBuilder.setPressedStateOverlay(pressedOverlay);
        }

        int width = options.focusX;
        int height = options.focusY;
        this.options.focusX = width;
        this.options.focusY = height;
        hierarchyBuilder.setActualImageFocusPoint(new PointF(width, height));

        width = options.width;
        height = options.height;
        this.options.width = width;
        this.options.height = height;

        // Routed through setAutoPlay so the controller autoplay flag and options.gif stay in step.
        setAutoPlay(options.gif);

        boolean interlace = this.options.interlace;
        this.options.interlace = interlace;

        boolean roundAsCircle = options.roundAsCircle;
        // A true value creates the rounding params; false is written only to params that already
        // exist.
        if (roundAsCircle) {
            getRoundingParams();
        }
        if (roundingBuilder != null) {
            roundingBuilder.setRoundAsCircle(roundAsCircle);
        }
        this.options.roundAsCircle = roundAsCircle;

        // The largest corner decides whether rounding is needed, e.g. corners 8, 0, 0, 0 give 8;
        // the actual radii are applied to the rounding params later in loadUri.
        int radius = Math.max(Math.max(options.topLeftRadius, options.topRightRadius),
                Math.max(options.bottomLeftRadius, options.bottomRightRadius));
        if (radius > 0) {
            if (radius > 0) {
                getRoundingParams();
            }

            this.options.topLeftRadius = options.topLeftRadius;
            this.options.topRightRadius = options.topRightRadius;
            this.options.bottomLeftRadius = options.bottomLeftRadius;
            this.options.bottomRightRadius = options.bottomRightRadius;

            boolean topLeft = options.topLeftRadius > 0;
            boolean topRight = options.topRightRadius > 0;
            boolean bottomLeft = options.bottomLeftRadius > 0;
            boolean bottomRight = options.bottomRightRadius > 0;
            boolean add = false;
            if (!topLeft) {
                this.options.topLeftRadius = 0;
                add = true;
            }
            if (!topRight) {
                this.options.topRightRadius = 0;
                add = true;
            }
            if (!bottomLeft) {
                this.options.bottomLeftRadius = 0;
                add = true;
            }
            if (!bottomRight) {
                this.options.bottomRightRadius = 0;
                add = true;
            }
            if (add) {
                getRoundingParams();
            }
        }

        int borderColor = options.borderColor;
        // A non-zero border colour forces rounding params so that loadUri applies the border.
        if (borderColor != 0) {
            getRoundingParams();
        }
        this.options.borderColor = borderColor;

        boolean autoResize = options.autoResize;
        if (autoResize) {
            this.options.autoResize = true;
            ImageView iView = viewRef.get();
            // Layout params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2); these fail the > 0
            // checks in loadUri, so no size query or resize is added for them.
            if (this.options.width == 0 || this.options.height == 0) {
                ViewGroup.LayoutParams params = iView.getLayoutParams();
                if (params != null) {
                    this.options.width = params.width;
                    this.options.height = params.height;
                }
            }
        }

        boolean autoRotate = options.autoRotate;
        if (autoRotate) {
            this.options.autoRotate = true;
        }

        int imageResId = options.imageResId;
        // This loads at once through setResourceId, before the hierarchy below is built; rounding
        // reaches the hierarchy builder only inside loadUri.
        if (imageResId != 0) {
            setResourceId(imageResId);
        }

        view.setHierarchy(hierarchyBuilder.build());
    }

    /**
     * Resolves the resource's file name to choose between loading a bitmap by a res URI and
     * showing an XML drawable directly, then calls loadUri without a listener.
     */
    public void setResourceId(int resId) {
        final Uri uri;
        if (resId != 0) {
            TypedValue value = new TypedValue();
            try {
                // If the lookup fails, value.string stays null and the resource is treated as a
                // bitmap.
                resources.getValue(resId, value, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the resource file extension tells xml drawables apart from bitmaps
            CharSequence fileName = value.string;
            String resType;
            if (fileName != null) {
                String path = fileName.toString();
                // For "res/drawable/icon.png" this gives "png"; with no dot, lastIndexOf returns
                // -1, so the whole path is kept.
                resType = path.substring(path.lastIndexOf(".") + 1);
            } else {
                resType = null;
            }
            boolean isXml = "xml".equalsIgnoreCase(TextUtils.isEmpty(resType) ? null : resType);
            if (!isXml) {
                Uri.Builder builder = new Uri.Builder();
                // Builds a URI with the "res" scheme whose path is the numeric id.
                builder.scheme("res").path(String.valueOf(resId));
                uri = builder.build();
            } else {
                // The XML drawable is installed as both placeholder and failure image; if it is
                // not found, the null clears the placeholder and leaves the failure image
                // unchanged.
                if (resId != 0) {
                    Drawable drawable = null;
                    try {
                        drawable = resources.getDrawable(resId);
                    } catch (Resources.NotFoundException ignore) {
                    }
                    setFailureImage(drawable, 0);
                    setPlaceholder(drawable, 0);
                }
                // OVERLAY_COLOR is set after getRoundingParams has reset the method, so it holds
                // only until the next getRoundingParams call.
                getRoundingParams().setRoundingMethod(com.facebook.drawee.generic.RoundingParams.RoundingMethod.OVERLAY_COLOR);
                uri = Uri.parse("");
            }
        } else {
            uri = Uri.parse("");
            Log.w("ImgLoader", "Drawable res id is 0");
        }
        loadUri(uri, null);
    }

    /**
     * Empty hooks, called before the listener on each result; being public and non-final, a
     * subclass can override them.
     */
    public void onLoadFailed() {
    }

    public void onLoadSucceeded() {
    }

    /**
     * Turns the URI into a request for the bound view. Allowed hosts get a processing query, and
     * other URIs may have a trailing size segment replaced. It then sets rotation, resize,
     * postprocessor, progressive rendering and rounding, and installs a new controller listener
     * that captures this call's listener.
     */
    public void loadUri(final Uri oldUri, final ImageRequestOptionsBase listener) {
        if (oldUri == null) {
            return;
        }

        Uri uri;

        final int scaleType = options.scaleType;
        final int width = options.width;
        final int height = options.height;
        // Codes match the extension table below: 3 for gif, 1 for jpg.
        int targetFormat = options.gif ? 3 : 1;
        boolean interlace = options.interlace;

        boolean isSupportHost = ImageHostFilter.isSupportedHost(oldUri);

        if (isSupportHost) {
            String targetFmt = AdImageHelper.getFormatName(targetFormat);
            // e.g. "photo.v2.PNG" gives "PNG" and source format 2; "photo" with no dot gives
            // "photo" and the fallback format 1; an empty segment leaves the URI unchanged.
            String lastPathSegment = oldUri.getLastPathSegment();
            String origImageFormat = null;
            if (!TextUtils.isEmpty(lastPathSegment)) {
                String[] out = lastPathSegment.split("\\.");
                origImageFormat = out[out.length - 1];
            }

            if (!TextUtils.isEmpty(origImageFormat)) {
                int sourceFormat;
                if ("jpg".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 1;
                } else if ("png".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 2;
                } else if ("gif".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 3;
                } else if ("".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 4;
                } else if ("tiff".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 5;
                } else if ("bmp".equalsIgnoreCase(origImageFormat)) {
                    sourceFormat = 6;
                } else {
                    sourceFormat = 1;
                }

                int imageType;
                // e.g. scale type 0 with width 200 and height 200 gives type 1 for a jpg but 2 for
                // a png; with 300 by 200, or a width of 0, it gives 2.
                switch (scaleType) {
                    case 2:
                    case 5:
                    case 6:
                    case 0:
                    case 1:
                    case 3:
                        if (width != height || width == 0) {
                            imageType = 2;
                        } else if (sourceFormat == 2) {
                            imageType = 2;
                        } else {
                            imageType = 1;
                        }
                        break;
                    case 4:
                    case 7:
                        if (sourceFormat == 2) {
                            imageType = 2;
                        } else {
                            imageType = 1;
                        }
                        break;
                    default:
                        imageType = 2;
                        break;
                }

                // processing parameters are passed to the image host in the query
                StringBuilder builder = new StringBuilder();
                builder.append("imageView2").append('/').append(imageType);
                if (width > 0) {
                    builder.append("");
                    int dstW = width;
                    // Sizes above 480 are cut to three quarters, e.g. 600 gives 450, while 480
                    // stays 480.
                    if (width > 480) {
                        dstW = (int) ((double) width * 0.75);
                    }
                    builder.append(dstW);
                }
                if (height > 0) {
                    builder.append("");
                    int dstH = height;
                    if (height > 480) {
                        dstH = (int) ((double) height * 0.75);
                    }
                    builder.append(dstH);
                }
                builder.append("/format/");

                // PNG and GIF sources keep their own format; every other source takes the target
                // format from the gif option.
                if (sourceFormat != 2 && sourceFormat != 3) {
                    builder.append(targetFmt);
                } else {
                    builder.append(AdImageHelper.getFormatName(sourceFormat));
                }

                if (interlace) {
                    builder.append("/interlace/1");
                }
                builder.append("").append(85);
                // encodedQuery replaces any query the original URI had.
                uri = oldUri.buildUpon().encodedQuery(builder.toString()).build();
            } else {
                uri = oldUri;
            }
        } else {
            String host = oldUri.getHost();
            boolean blank = "".equalsIgnoreCase(host);
            if (!blank) {
                uri = oldUri;
            } else {
                // A last segment of one to nine digits counts as a size; if normalizeSize returns
                // it unchanged it is dropped, otherwise it stays, and in either case the view's
                // normalized size is appended.
                List<String> paths = oldUri.getPathSegments();
                List<String> staticPaths = null;
                if (paths != null && paths.size() > 0) {
                    int pathSize = paths.size();
                    String lastPath = paths.get(pathSize - 1);
                    boolean isServerRatio = false;
                    // a size fits an int: longer digit runs are ids or timestamps
                    if (lastPath != null && lastPath.length() > 0 && lastPath.length() < 10) {
                        int len = lastPath.length();
                        isServerRatio = true;
                        for (int i = 0; i < len; i++) {
                            char c = lastPath.charAt(i);
                            if (c > '9' || c < '0') {
                                isServerRatio = false;
                                break;
                            }
                        }
                    }
                    if (isServerRatio) {
                        // e.g. "/a/b/640": if normalizeSize(640) is 640 the path becomes "/a/b/"
                        // plus normalizeSize(max(width, height)), so width 300 and height 200 use
                        // normalizeSize(300).
                        int serverRatio = Integer.valueOf(lastPath);
                        // a trailing numeric size segment is replaced by the one for this view
                        if (serverRatio == AdImageHelper.normalizeSize(serverRatio)) {
                            pathSize--;
                        }
                        staticPaths = new ArrayList<>(pathSize);
                        for (int i = 0; i < pathSize; i++) {
                            staticPaths.add(paths.get(i));
                        }
                    }
                }
                if (staticPaths != null && staticPaths.size() > 0) {
                    Uri.Builder builder = oldUri.buildUpon();
                    // The path is cleared and rebuilt segment by segment so the new size becomes
                    // the last segment.
                    builder.path(null);
                    for (String path : staticPaths) {
                        builder.appendPath(path);
                    }
                    builder.appendPath(String.valueOf(AdImageHelper.normalizeSize(Math.max(width, height))));
                    uri = builder.build();
                } else {
                    uri = oldUri;
                }
            }
        }

        com.facebook.imagepipeline.request.ImageRequestBuilder newBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);

        boolean autoRotate = options.autoRotate;
        if (autoRotate) {
            newBuilder.setRotationOptions(RotationOptions.autoRotate());
        } else {
            newBuilder.setRotationOptions(RotationOptions.disableRotation());
        }

        // Resize applies only when both sizes are positive, e.g. 300 by 200 with scale factor 1.5
        // and padding 10 gives 440 by 290; a scale factor of 0 or less leaves the sizes unscaled.
        int resizeWidth = options.width;
        if (resizeWidth > 0) {
            int resizeHeight = options.height;
            if (resizeHeight > 0) {
                final float scaleFactor = options.scaleFactor;
                if (scaleFactor > 0) {
                    resizeWidth = (int) (resizeWidth * scaleFactor);
                    resizeHeight = (int) (resizeHeight * scaleFactor);
                }
                newBuilder.setResizeOptions(new ResizeOptions(resizeWidth - options.padding,
                        resizeHeight - options.padding));
            }
        }

        if (listeners.size() > 0) {
            newBuilder.setPostprocessor(new com.facebook.imagepipeline.request.BasePostprocessor() {
                public String getName() {
                    return "";
                }
            });
        }

        // Progressive rendering follows the interlace option, which also adds "/interlace/1" to
        // the query for allowed hosts.
        newBuilder.setProgressiveRenderingEnabled(options.interlace);

        if (roundingBuilder != null) {
            // Corner radii and border reach the hierarchy builder only here, so a hierarchy built
            // before any load has no rounding.
            roundingBuilder.setCornersRadii(options.topLeftRadius, options.topRightRadius,
                    options.bottomLeftRadius, options.bottomRightRadius);
            roundingBuilder.setBorder(options.borderColor, options.borderWidth);
            hierarchyBuilder.setRoundingParams(roundingBuilder);
        }

        // A new listener replaces the previous one on every load, so only the latest call's
        // listener is notified.
        controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                onLoadFailed();
                if (listener != null) {
                    listener.onError(throwable);
                }
            }

            @Override public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                com.facebook.imagepipeline.image.ImageInfo imageInfo2 = (com.facebook.imagepipeline.image.ImageInfo) imageInfo;
                super.onFinalImageSet(id, imageInfo2, animatable);
                // Without image info, the configured option sizes are reported instead of the
                // decoded ones.
                int width = imageInfo2 == null ? getOptions(ImageLoaderImpl.this).width : imageInfo2.getWidth();
                int height = imageInfo2 == null ? getOptions(ImageLoaderImpl.this).height : imageInfo2.getHeight();

                onLoadSucceeded();
                if (listener != null) {
                    // Size is set before applyOptions, so the callback can read the final
                    // dimensions.
                    listener.setImageWidth(width);
                    listener.setImageHeight(height);
                    listener.applyOptions();
                }
            }
        });

        final YzImgView imageView = viewRef.get();
        // If the view has been collected, the request is built into nothing and the load is
        // dropped silently.
        if (imageView != null) {
            // The hierarchy is rebuilt on every load so the rounding params set above take effect.
            imageView.setHierarchy(hierarchyBuilder.build());
            com.facebook.imagepipeline.request.ImageRequest request = newBuilder.build();
            com.facebook.drawee.controller.AbstractDraweeControllerBuilder controller = controllerBuilder;
            controller.setImageRequest(request);
            imageView.setController(controller.build());
        }
    }
}
