/*
 * Extends Glide's RequestBuilder so that every chained option returns a GlideRequest instead of
 * the base type, keeping one typed builder from load through to into. Each override forwards to
 * the superclass and narrows the result with a cast. The superclass hands back this builder or a
 * copy of it, whose runtime class stays GlideRequest. GlideRequests creates instances through the
 * four-argument constructor, and the two-argument one copies an existing builder for derived
 * requests.
 */
package com.youzan.mobile.zanim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Generated API used to augment the {@link RequestBuilder} class.
 *
 * <p>Generated Glide API.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the
 *                        {@link com.bumptech.glide.request.target.Target}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Copy constructor: it carries another builder's state over under a new transcode class, and
   * getDownloadOnlyRequest uses it to turn this request into a File request.
   */
  public GlideRequest(Class<TranscodeType> transcodeClass,
      RequestBuilder<?> other
  ) {
    super(transcodeClass, other);
  }

  /**
   * GlideRequests.as calls this for each new request; the request manager ties the request to its
   * screen's lifecycle.
   */
  public GlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * @see RequestBuilder#decode(Class)
   */
  @Override
  public GlideRequest<TranscodeType> decode(Class<?> arg0) {
    // These casts are unchecked, because Java erases TranscodeType at runtime and only the raw
    // GlideRequest class is verified.
    return (GlideRequest<TranscodeType>) super.decode(arg0);
  }

  /**
   * @see RequestBuilder#timeout(int)
   */
  @Override
  public GlideRequest<TranscodeType> timeout(int arg0) {
    // The value is passed through untouched; Glide treats it as milliseconds for network fetches.
    return (GlideRequest<TranscodeType>) super.timeout(arg0);
  }

  /**
   * @see RequestBuilder#encodeQuality(int)
   */
  @Override
  public GlideRequest<TranscodeType> encodeQuality(int arg0) {
    // Glide accepts only 0 to 100 here, and it applies only when a bitmap is re-encoded for the
    // cache.
    return (GlideRequest<TranscodeType>) super.encodeQuality(arg0);
  }

  /**
   * @see RequestBuilder#frame(long)
   */
  @Override
  public GlideRequest<TranscodeType> frame(long arg0) {
    // This picks a frame from a video model; the time is in microseconds, as Glide defines it.
    return (GlideRequest<TranscodeType>) super.frame(arg0);
  }

  /**
   * @see RequestBuilder#disallowHardwareConfig()
   */
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Use this when the bitmap's pixels must be read or drawn on a software canvas, which hardware
    // bitmaps cannot do.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  /**
   * @see RequestBuilder#format(DecodeFormat)
   */
  @Override
  public GlideRequest<TranscodeType> format(DecodeFormat arg0) {
    return (GlideRequest<TranscodeType>) super.format(arg0);
  }

  /**
   * @see RequestBuilder#downsample(DownsampleStrategy)
   */
  @Override
  public GlideRequest<TranscodeType> downsample(DownsampleStrategy arg0) {
    // The strategy decides how the source is scaled toward the target size while decoding, before
    // any transformation.
    return (GlideRequest<TranscodeType>) super.downsample(arg0);
  }

  /**
   * @see RequestBuilder#encodeFormat(Bitmap.CompressFormat)
   */
  @Override
  public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat arg0) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(arg0);
  }

  /**
   * @see RequestBuilder#signature(Key)
   */
  @Override
  public GlideRequest<TranscodeType> signature(Key arg0) {
    // A different signature changes the cache key, so the same model is loaded again instead of
    // being served from cache.
    return (GlideRequest<TranscodeType>) super.signature(arg0);
  }

  /**
   * @see RequestBuilder#fitCenter()
   */
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    // Each of these crop and fit calls replaces the bitmap transformation set by an earlier one.
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  /**
   * @see RequestBuilder#optionalFitCenter()
   */
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    // The optional variants skip silently when the resource type has no matching transformation,
    // instead of failing the load.
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * @see RequestBuilder#centerInside()
   */
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  /**
   * @see RequestBuilder#optionalCenterInside()
   */
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  /**
   * @see RequestBuilder#centerCrop()
   */
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  /**
   * @see RequestBuilder#optionalCenterCrop()
   */
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * @see RequestBuilder#circleCrop()
   */
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    // The result is cropped to a circle and needs a bitmap-backed resource.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  /**
   * @see RequestBuilder#optionalCircleCrop()
   */
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  /**
   * @see RequestBuilder#priority(Priority)
   */
  @Override
  public GlideRequest<TranscodeType> priority(Priority arg0) {
    return (GlideRequest<TranscodeType>) super.priority(arg0);
  }

  /**
   * @see RequestBuilder#placeholder(Drawable)
   */
  @Override
  public GlideRequest<TranscodeType> placeholder(Drawable arg0) {
    // The placeholder is shown while the load runs, the fallback when the model is null, and the
    // error drawable when the load fails.
    return (GlideRequest<TranscodeType>) super.placeholder(arg0);
  }

  /**
   * @see RequestBuilder#placeholder(int)
   */
  @Override
  public GlideRequest<TranscodeType> placeholder(int arg0) {
    return (GlideRequest<TranscodeType>) super.placeholder(arg0);
  }

  /**
   * @see RequestBuilder#fallback(Drawable)
   */
  @Override
  public GlideRequest<TranscodeType> fallback(Drawable arg0) {
    return (GlideRequest<TranscodeType>) super.fallback(arg0);
  }

  /**
   * @see RequestBuilder#fallback(int)
   */
  @Override
  public GlideRequest<TranscodeType> fallback(int arg0) {
    return (GlideRequest<TranscodeType>) super.fallback(arg0);
  }

  /**
   * @see RequestBuilder#error(Drawable)
   */
  @Override
  public GlideRequest<TranscodeType> error(Drawable arg0) {
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  /**
   * @see RequestBuilder#error(int)
   */
  @Override
  public GlideRequest<TranscodeType> error(int arg0) {
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  /**
   * @see RequestBuilder#theme(Resources.Theme)
   */
  @Override
  public GlideRequest<TranscodeType> theme(Resources.Theme arg0) {
    // Resource-id drawables for this request are resolved against this theme.
    return (GlideRequest<TranscodeType>) super.theme(arg0);
  }

  /**
   * @see RequestBuilder#skipMemoryCache(boolean)
   */
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean arg0) {
    // Passing true bypasses the in-memory cache only; the disk cache is still governed by
    // diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(arg0);
  }

  /**
   * @see RequestBuilder#diskCacheStrategy(DiskCacheStrategy)
   */
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy arg0) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(arg0);
  }

  /**
   * @see RequestBuilder#sizeMultiplier(float)
   */
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float arg0) {
    // The multiplier scales the target size, so 0.5 on a 400 px view decodes at about 200 px.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(arg0);
  }

  /**
   * @see RequestBuilder#onlyRetrieveFromCache(boolean)
   */
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean arg0) {
    // With true, the load fails instead of going to the network when nothing is cached.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(arg0);
  }

  /**
   * @see RequestBuilder#dontTransform()
   */
  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  /**
   * @see RequestBuilder#dontAnimate()
   */
  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  /**
   * @see RequestBuilder#set(Option, Object)
   */
  @Override
  public <Y> GlideRequest<TranscodeType> set(Option<Y> arg0, Y arg1) {
    // The shared type parameter Y makes the compiler reject a value that does not match the
    // option's type.
    return (GlideRequest<TranscodeType>) super.set(arg0, arg1);
  }

  /**
   * @see RequestBuilder#transforms(Transformation[])
   */
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... arg0) {
    // Deprecated; transform with varargs below does the same job.
    return (GlideRequest<TranscodeType>) super.transforms(arg0);
  }

  /**
   * @see RequestBuilder#transform(Transformation)
   */
  @Override
  public GlideRequest<TranscodeType> transform(Transformation<Bitmap> arg0) {
    return (GlideRequest<TranscodeType>) super.transform(arg0);
  }

  /**
   * @see RequestBuilder#transform(Transformation[])
   */
  @Override
  public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... arg0) {
    // Several transformations run in the order given, each on the previous one's output.
    return (GlideRequest<TranscodeType>) super.transform(arg0);
  }

  /**
   * @see RequestBuilder#optionalTransform(Transformation)
   */
  @Override
  public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> arg0) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg0);
  }

  /**
   * @see RequestBuilder#transform(Class, Transformation)
   */
  @Override
  public <Y> GlideRequest<TranscodeType> transform(Class<Y> arg0,
      Transformation<Y> arg1) {
    // This form targets a resource type other than Bitmap, such as an animated drawable.
    return (GlideRequest<TranscodeType>) super.transform(arg0, arg1);
  }

  /**
   * @see RequestBuilder#optionalTransform(Class, Transformation)
   */
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> arg0,
      Transformation<Y> arg1) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(arg0, arg1);
  }

  /**
   * @see RequestBuilder#override(int, int)
   */
  @Override
  public GlideRequest<TranscodeType> override(int arg0, int arg1) {
    // This forces the decoded size and ignores the view's size; FactoryImpl's picker loader passes
    // the same value for width and height.
    return (GlideRequest<TranscodeType>) super.override(arg0, arg1);
  }

  /**
   * @see RequestBuilder#override(int)
   */
  @Override
  public GlideRequest<TranscodeType> override(int arg0) {
    // One value serves as both width and height.
    return (GlideRequest<TranscodeType>) super.override(arg0);
  }

  /**
   * @see RequestBuilder#addListener(RequestListener)
   */
  @Override
  public GlideRequest<TranscodeType> addListener(
      RequestListener<TranscodeType> arg0) {
    // addListener appends to the existing listeners, while listener below replaces all of them.
    return (GlideRequest<TranscodeType>) super.addListener(arg0);
  }

  /**
   * @see RequestBuilder#listener(RequestListener)
   */
  @Override
  public GlideRequest<TranscodeType> listener(
      RequestListener<TranscodeType> arg0) {
    return (GlideRequest<TranscodeType>) super.listener(arg0);
  }

  /**
   * @see RequestBuilder#apply(BaseRequestOptions)
   */
  @Override
  public GlideRequest<TranscodeType> apply(
      BaseRequestOptions<?> arg0) {
    // The given options are merged over this builder's options; later calls still override them.
    return (GlideRequest<TranscodeType>) super.apply(arg0);
  }

  /**
   * @see RequestBuilder#transition(TransitionOptions)
   */
  @Override
  public GlideRequest<TranscodeType> transition(
      TransitionOptions<?, ? super TranscodeType> arg0) {
    return (GlideRequest<TranscodeType>) super.transition(arg0);
  }

  /**
   * @see RequestBuilder#thumbnail(float)
   */
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      float arg0) {
    // The fraction scales the main request, so 0.25 first shows a quarter-size load.
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  /**
   * @see RequestBuilder#thumbnail(RequestBuilder)
   */
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      RequestBuilder<TranscodeType> arg0) {
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  /**
   * @see RequestBuilder#thumbnail(RequestBuilder[])
   */
  @Override
  @SafeVarargs()
  public final GlideRequest<TranscodeType> thumbnail(
      RequestBuilder<TranscodeType>... arg0) {
    // Java permits @SafeVarargs only on final, static or private methods, which is why this
    // override is final.
    return (GlideRequest<TranscodeType>) super.thumbnail(arg0);
  }

  /**
   * @see RequestBuilder#useAnimationPool(boolean)
   */
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(
      boolean arg0) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(arg0);
  }

  /**
   * @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)
   */
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      boolean arg0) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(arg0);
  }

  /**
   * @see RequestBuilder#error(RequestBuilder)
   */
  @Override
  public GlideRequest<TranscodeType> error(
      RequestBuilder<TranscodeType> arg0) {
    // The builder passed here runs only if this request fails.
    return (GlideRequest<TranscodeType>) super.error(arg0);
  }

  /**
   * @see RequestBuilder#load(Object)
   */
  @Override
  public GlideRequest<TranscodeType> load(Object arg0) {
    // Each load overload only sets the model; nothing is fetched until into or submit is called on
    // the builder.
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(Bitmap)
   */
  @Override
  public GlideRequest<TranscodeType> load(Bitmap arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(Drawable)
   */
  @Override
  public GlideRequest<TranscodeType> load(Drawable arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(String)
   */
  @Override
  public GlideRequest<TranscodeType> load(String arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(Uri)
   */
  @Override
  public GlideRequest<TranscodeType> load(Uri arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(File)
   */
  @Override
  public GlideRequest<TranscodeType> load(File arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(Integer)
   */
  @Override
  public GlideRequest<TranscodeType> load(Integer arg0) {
    // Here the Integer is an Android resource id.
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(URL)
   */
  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load(URL arg0) {
    // Deprecated in Glide; passing the URL as a String or Uri gives the same load.
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * @see RequestBuilder#load(byte[])
   */
  @Override
  public GlideRequest<TranscodeType> load(byte[] arg0) {
    return (GlideRequest<TranscodeType>) super.load(arg0);
  }

  /**
   * The copy turns this request's model and options into a File request, then applies Glide's
   * download-only options.
   */
  @SuppressWarnings("deprecation")
  @Override
  public GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // The copy is still a GlideRequest, because the superclass clone keeps the runtime class, so
    // one configured builder can be reused for several loads.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
