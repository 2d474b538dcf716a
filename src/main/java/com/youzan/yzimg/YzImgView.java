/*
 * Provides a Fresco DraweeView that also implements ImageLoader2 and hands all loading to an
 * ImageLoaderImpl held in imageController. The XML constructors call init, which reads view
 * attributes and layout sizes into a new ImageConfig and then binds that config through
 * applyImageConfig. The ImageConfig constructor binds its config directly and skips attribute
 * parsing and the initialization check. A URL given in XML is held in pendingUrl and loaded only
 * when the view is attached to a window. The setter methods change imageController.options in
 * place.
 */
package com.youzan.yzimg;

import app.image.ImageConfig;
import app.image.ImageRequestOptionsBase;
import app.image.loader.AdImageHelper;
import app.image.loader2.ImageCacheInitializer;
import app.image.loader2.ImageLoaderImpl;
import app.image.api.ImageLoader2;
import app.image.api.ImageRequestBuilder;
import app.image.util.ArrayUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

public class YzImgView extends DraweeView<GenericDraweeHierarchy> implements ImageLoader2 {

    /**
     * init reads these by position, so index 0 is width, 1 is height and 2 is scale; reordering
     * the array breaks those reads.
     */
    public static final int[] layoutAttrs = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_scale
    };

    /**
     * Created lazily by getOrCreateImageController or supplied through setImageController; its
     * options object is the live config that the setters change.
     */
    public ImageLoaderImpl imageController;

    /**
     * Set only from the yzimg_url attribute and cleared after its first load in
     * onAttachedToWindow.
     */
    public String pendingUrl;

    /**
     * Pixel sizes read from the layout attributes; 0 means unknown. An aspectRatio of 0 means no
     * ratio is set, which turns off adjustSizeFromAspectRatio.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public float aspectRatio = 0;

    public YzImgView(Context context) {
        super(context);
        init(context, null);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YzImgView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    public YzImgView(Context context, ImageConfig config) {
        super(context);
        applyImageConfig(config);
    }

    public static Drawable loadDrawable(Context c, int resId) {
        // Id 0 and a missing resource both give null, so an optional drawable attribute that is
        // absent or broken leaves its option null.
        if (resId == 0) {
            return null;
        }
        try {
            return c.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Sets the gif option. imageController is null in edit mode, because init
     * returns before creating it.
     */
    public ImageRequestBuilder setGifEnabled(boolean enable) {
        imageController.options.gif = enable;
        return this;
    }

    public ImageLoader2 setRoundedCornerRadius(int radius) {
        // getRoundingParams is called only for a positive radius and its return value is
        // discarded; the radius is stored on all four corners even when it is 0 or negative.
        if (radius > 0) {
            imageController.getRoundingParams();
        }
        ImageConfig options = imageController.options;
        options.topLeftRadius = radius;
        options.topRightRadius = radius;
        options.bottomRightRadius = radius;
        options.bottomLeftRadius = radius;
        return this;
    }

    @Override
    @Deprecated
    public final DraweeController getController() {
        return super.getController();
    }

    /**
     * Returns the current config with its image source cleared.
     */
    public ImageConfig getImageConfig() {
        // This is the controller's own options object, so clearing the image source here also
        // clears it for the bound controller.
        ImageConfig config = imageController.options;
        config.imageResId = 0;
        config.actualImageUri = null;
        return config;
    }

    public ImageLoaderImpl getOrCreateImageController() {
        // An existing controller, including one passed to setImageController, is reused rather
        // than replaced.
        if (imageController == null) {
            imageController = new ImageLoaderImpl();
        }
        return imageController;
    }

    @Override
    @Deprecated
    public ImageView.ScaleType getScaleType() {
        return super.getScaleType();
    }

    public final void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            setBackgroundColor(Color.GRAY);
            return;
        }
        // The image cache must be initialized before any view is inflated through init; otherwise
        // construction fails here.
        if (!ImageCacheInitializer.initialized) {
            throw new IllegalStateException("YzImg was not initialized!");
        }
        final ImageConfig options = new ImageConfig();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YzImgView);
            try {
                // Only attributes present in XML are visited, so absent ones keep the ImageConfig
                // defaults.
                int count = a.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = a.getIndex(i);
                    if (attr == R.styleable.YzImgView_yzimg_isGif) {
                        options.gif = a.getBoolean(attr, options.gif);
                    } else if (attr == R.styleable.YzImgView_yzimg_autoRotate) {
                        options.autoRotate = a.getBoolean(attr, options.autoRotate);
                    } else if (attr == R.styleable.YzImgView_yzimg_tapToRetry) {
                        options.tapToRetry = a.getBoolean(attr, options.tapToRetry);
                    } else if (attr == R.styleable.YzImgView_yzimg_asCircle) {
                        options.roundAsCircle = a.getBoolean(attr, options.roundAsCircle);
                    } else if (attr == R.styleable.YzImgView_yzimg_fadeDuration) {
                        options.fadeDuration = a.getInteger(attr, options.fadeDuration);
                    } else if (attr == R.styleable.YzImgView_yzimg_roundedCornerRadius) {
                        int radius = a.getDimensionPixelOffset(attr, 0);
                        options.topLeftRadius = radius;
                        options.topRightRadius = radius;
                        options.bottomRightRadius = radius;
                        options.bottomLeftRadius = radius;
                    } else if (attr == R.styleable.YzImgView_yzimg_imageScaleType) {
                        // -1 marks a missing value; in that case the current scaleType is kept.
                        int imageScaleType = a.getInt(attr, -1);
                        if (imageScaleType < 0) {
                            imageScaleType = options.scaleType;
                        }
                        options.scaleType = imageScaleType;
                    } else if (attr == R.styleable.YzImgView_yzimg_placeholderDrawable) {
                        options.placeholder = loadDrawable(getContext(),
                                a.getResourceId(attr, 0));
                    } else if (attr == R.styleable.YzImgView_yzimg_retryDrawable) {
                        options.retryImage = loadDrawable(getContext(), a.getResourceId(attr, 0));
                    } else if (attr == R.styleable.YzImgView_yzimg_failureDrawable) {
                        options.failureImage =
                                loadDrawable(getContext(), a.getResourceId(attr, 0));
                    } else if (attr == R.styleable.YzImgView_yzimg_backgroundDrawable) {
                        options.backgroundImage =
                                loadDrawable(getContext(), a.getResourceId(attr, 0));
                    } else if (attr == R.styleable.YzImgView_yzimg_overlayDrawable) {
                        // Stores the raw resource id in a one-element array rather than a loaded
                        // drawable, so a missing id is stored as 0.
                        options.imageIds =
                                new int[]{a.getResourceId(attr, 0)};
                    } else if (attr == R.styleable.YzImgView_yzimg_pressedDrawable) {
                        options.pressedOverlay =
                                loadDrawable(getContext(), a.getResourceId(attr, 0));
                    } else if (attr == R.styleable.YzImgView_yzimg_imageDrawable) {
                        options.imageResId = a.getResourceId(attr, options.imageResId);
                    } else if (attr == R.styleable.YzImgView_yzimg_roundedBorderColor) {
                        options.borderColor = a.getColor(attr, Color.WHITE);
                    } else if (attr == R.styleable.YzImgView_yzimg_roundedBorderWidth) {
                        options.borderWidth = a.getDimensionPixelOffset(attr, 0);
                    } else if (attr == R.styleable.YzImgView_yzimg_roundedPadding) {
                        options.padding = a.getDimensionPixelOffset(attr, 0);
                    } else if (attr == R.styleable.YzImgView_yzimg_autoResize) {
                        options.autoResize = a.getBoolean(attr, options.autoResize);
                    } else if (attr == R.styleable.YzImgView_yzimg_progressiveLoad) {
                        options.interlace =
                                a.getBoolean(attr, options.interlace);
                    } else if (attr == R.styleable.YzImgView_yzimg_defaultDrawable) {
                        Drawable defaultDrawable = loadDrawable(getContext(),
                                a.getResourceId(attr, 0));
                        // Placeholder and failure images are replaced only when the drawable
                        // loads, but both scale types are set to 6 either way.
                        if (defaultDrawable != null) {
                            options.placeholder = defaultDrawable;
                            options.failureImage = defaultDrawable;
                        }
                        options.placeholderScaleType = 6;
                        options.failureScaleType = 6;
                    } else if (attr == R.styleable.YzImgView_yzimg_aspectRatio) {
                        // Falls back to the view's current ratio and is stored in the field so
                        // adjustSizeFromAspectRatio can use it below.
                        aspectRatio = a.getFloat(attr, this.getAspectRatio());
                        this.setAspectRatio(aspectRatio);
                    } else if (attr == R.styleable.YzImgView_yzimg_url) {
                        String url = a.getString(attr);
                        // A URL is kept only when ArrayUtils.isValid accepts it, so the value that
                        // fails that check never reaches pendingUrl.
                        if (ArrayUtils.isValid(url)) {
                            pendingUrl = url;
                        }
                    } else if (attr == R.styleable.YzImgView_yzimg_resizeRatio) {
                        float resizeRatio = a.getFloat(R.styleable.YzImgView_yzimg_resizeRatio, 1f);
                        // Defaults to 1 when the value cannot be read.
                        options.scaleFactor = resizeRatio;
                    }
                }

                // The layout attributes are read in a second pass because they are not part of the
                // YzImgView styleable.
                final TypedArray layoutValues = context.obtainStyledAttributes(attrs, layoutAttrs);
                try {
                    viewWidth = layoutValues.getDimensionPixelOffset(0, viewWidth);
                    viewHeight = layoutValues.getDimensionPixelOffset(1, viewHeight);
                    int imageScaleType = layoutValues.getInt(2, -1);
                    // A layout_scale value is converted through AdImageHelper and overrides any
                    // yzimg_imageScaleType read above.
                    if (imageScaleType != -1) {
                        options.scaleType = AdImageHelper.toImageScaleType(imageScaleType);
                    }
                } catch (Exception e) {
                    //ignored
                }
                layoutValues.recycle();
                // Must run after both sizes are read, so that a missing side is filled before
                // autoResize copies the sizes; for example, ratio 2 and width 300 give height 150.
                adjustSizeFromAspectRatio();

                // With autoResize the request size is the view size; a side that is still 0 is
                // copied as 0.
                if (options.autoResize) {
                    options.width = viewWidth;
                    options.height = viewHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        // Runs even when attrs is null, so a view built in code still gets a default config and a
        // controller.
        applyImageConfig(options);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The load waits for attachment, and the field is cleared so that a later reattach does
        // not load the same URL again.
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    @Override
    @Deprecated
    public final void setController(DraweeController controller) {
        super.setController(controller);
    }

    public void setImageController(ImageLoaderImpl imageController) {
        // Only swaps the reference; the new controller is not bound to this view here.
        this.imageController = imageController;
    }

    @Override
    @Deprecated
    public void setImageResource(int id) {
        // The ImageView-style setters route to the loader methods, so they go through
        // imageController like other loads.
        loadResource(id);
    }

    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        loadUri(uri);
    }

    @Override
    @Deprecated
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);

        // In edit mode there is no controller, so only the base view gets the scale type.
        if (imageController != null) {
            // The enum ordinal is mapped through AdImageHelper, which ties this mapping to the
            // order of ImageView.ScaleType constants.
            int imageScaleType = AdImageHelper.toImageScaleType(scaleType.ordinal());
            imageController.options.scaleType = imageScaleType;
            // The mapped type is written to both the config and the hierarchy builder, keeping the
            // two the same.
            imageController.hierarchyBuilder.setActualImageScaleType(
                    AdImageHelper.toScaleType(imageScaleType));
        }
    }

    public void applyImageConfig(ImageConfig config) {
        // Shared by init and the ImageConfig constructor; binding attaches the config and this
        // view to the controller.
        imageController = getOrCreateImageController();
        imageController.bind(this, config);
    }

    /**
     * Fills a missing side from the other. With ratio 0.5, width 200 and height 0 give height 400;
     * width 0 and height 200 give width 100. If both sides are known or both are 0, nothing
     * changes.
     */
    public final void adjustSizeFromAspectRatio() {
        if (aspectRatio > 0) {
            if (viewWidth > 0 && viewHeight == 0) {
                // The int cast truncates: width 100 and ratio 0.3 give 333.33, stored as 333.
                viewHeight = (int) (viewWidth / aspectRatio);
            }
            if (viewWidth == 0 && viewHeight > 0) {
                viewWidth = (int) (aspectRatio * viewHeight);
            }
        }
    }

    public void loadUri(Uri uri) {
        // Passes no listener; use loadUrlWithListener to get one for a URL load.
        imageController.loadUri(uri, null);
    }

    public void loadResource(int id) {
        imageController.setResourceId(id);
    }

    public void loadUrl(String url) {
        // Same as loadUrlWithListener with a null listener.
        imageController.setImageUrl(url, null);
    }

    public void loadUrlWithListener(String url, ImageRequestOptionsBase listener) {
        imageController.setImageUrl(url, listener);
    }
}
