/*
 * Glide request manager whose builders are GlideRequest and whose stored options are GlideOptions.
 * The base RequestManager builds its typed shortcuts (asBitmap, asDrawable, load and the download
 * calls) through as(Class), and this class overrides as to create GlideRequest, which is why the
 * casts in the other overrides hold. Options arriving in plain RequestOptions form are converted
 * before they are stored.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders and keeps its
 * request options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
  /**
   * The lifecycle pauses and resumes this manager's requests, and the tree node lets Glide reach
   * child managers.
   */
  public GlideRequests(Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public void setRequestOptions(RequestOptions toSet) {
    // Options that are already GlideOptions are stored as they are. Anything else, such as Glide's
    // default RequestOptions, is copied into a fresh GlideOptions by apply, so the stored options
    // keep that type.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  /**
   * @see RequestManager#asFile()
   */
  @Override
  public GlideRequest<File> asFile() {
    // asFile and downloadOnly both give File requests; the base asFile also skips the memory
    // cache.
    return (GlideRequest<File>) super.asFile();
  }

  /**
   * @see RequestManager#asBitmap()
   */
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  /**
   * @see RequestManager#asGif()
   */
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * @see RequestManager#asDrawable()
   */
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * @param transcodeClass The resource type to attempt to decode.
   *
   * @see RequestManager#as(Class)
   */
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      Class<ResourceType> transcodeClass) {
    // Every builder this manager hands out is created here, and passing this manager lets it track
    // the request.
    return new GlideRequest<>(glide, this, transcodeClass, context);
  }

  /**
   * @see RequestManager#downloadOnly()
   */
  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * @param bitmap model
   *
   * @see RequestManager#load(Bitmap)
   */
  @Override
  public GlideRequest<Drawable> load(Bitmap bitmap) {
    // Each load overload is the base asDrawable followed by load, which is why every one of them
    // returns a Drawable request.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  /**
   * @param drawable model
   * @see RequestManager#load(Drawable)
   */
  @Override
  public GlideRequest<Drawable> load(Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  /**
   * @param string model
   * @see RequestManager#load(String)
   */
  @Override
  public GlideRequest<Drawable> load(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  /**
   * @param uri model
   * @see RequestManager#load(Uri)
   */
  @Override
  public GlideRequest<Drawable> load(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  /**
   * @param file model
   * @see RequestManager#load(File)
   */
  @Override
  public GlideRequest<Drawable> load(File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  /**
   * @param resourceId model
   * @see RequestManager#load(Integer)
   */
  @Override
  public GlideRequest<Drawable> load(Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  /**
   * @param url model
   * @see RequestManager#load(URL)
   */
  @Override
  @Deprecated
  public GlideRequest<Drawable> load(URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  /**
   * @param model model
   * @see RequestManager#load(byte[])
   */
  @Override
  public GlideRequest<Drawable> load(byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * @param model model
   * @see RequestManager#load(Object)
   */
  @Override
  public GlideRequest<Drawable> load(Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * @see RequestManager#download(Object)
   */
  @Override
  public GlideRequest<File> download(Object model) {
    // This is downloadOnly with the model set, so it yields the cached source file rather than a
    // decoded image.
    return (GlideRequest<File>) super.download(model);
  }

  /**
   * @see RequestManager#addDefaultRequestListener(RequestListener)
   */
  @Override
  public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
    // The base method returns this manager, so the cast only restores the subclass type for
    // chaining.
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  /**
   * @see RequestManager#setDefaultRequestOptions(RequestOptions)
   */
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      RequestOptions requestOptions) {
    // The method is synchronized to match the base method. The new options replace the current
    // ones by way of setRequestOptions above, so they are stored as GlideOptions.
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  /**
   * @see RequestManager#applyDefaultRequestOptions(RequestOptions)
   */
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      RequestOptions requestOptions) {
    // Unlike setDefaultRequestOptions, this merges the given options into the current defaults
    // instead of replacing them.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }
}
