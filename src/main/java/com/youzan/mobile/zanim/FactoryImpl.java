/*
 * Builds and installs the one Factory for the IM module. register asserts that nothing is
 * registered yet and installs a fresh FactoryImpl. It then wires, in order, the picture picker's
 * image loader, a Gson that reads Notice subtypes by a notice_type field, the underlying
 * IMFactory, the HTTP and image clients, the audio helpers, the socket API, an auth trigger and
 * Fresco. Five getters read fields filled during register; getAPI, getApplicationContext and
 * getGson delegate to IMFactory, so all of them need register to have run first.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.ext.ContextExtKt;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;
import com.youzan.mobile.zanim.model.notice.ClearUnreadNotice;
import com.youzan.mobile.zanim.model.notice.ConversationExpiredNotice;
import com.youzan.mobile.zanim.model.notice.EnterReceptionNotice;
import com.youzan.mobile.zanim.model.notice.EntertainNotice;
import com.youzan.mobile.zanim.model.notice.MaxReceivedNotice;
import com.youzan.mobile.zanim.model.notice.Notice;
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice;
import com.youzan.mobile.zanim.model.notice.QuitReceptionNotice;
import com.youzan.mobile.zanim.model.notice.TransferNotice;
import com.youzan.mobile.zanim.model.notice.UnknownNotice;
import com.youzan.mobile.zanim.model.notice.WaitingAddedNotice;
import com.youzan.mobile.zanim.model.notice.WatingReduceNotice;
import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.listener.ImageLoader;
import com.youzan.mobile.zanim.util.RuntimeTypeAdapterFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.io.File;

import junit.framework.Assert;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class FactoryImpl extends Factory {

  /**
   * Set only by register and null until then; the getters hand out these same shared instances.
   */
  public Picasso picasso;
  public OkHttpClient httpClient;
  public IMSocketApi socketApi;
  public AudioPlayer audioPlayer;
  public AudioMetadata audioMetadata;

  /**
   * In these shorthand overloads, a null client makes register build its own cached OkHttpClient,
   * and a null host with port 0 makes IMFactory pick its default server.
   */
  public static Factory register(Application context) {
    return register(context, null, null, 0);
  }
  public static Factory register(Application context, OkHttpClient httpClient) {
    return register(context, httpClient, null, 0);
  }

  public static Factory register(Application context, OkHttpClient httpClient, final String host, final int port) {
    // Both checks throw JUnit's AssertionFailedError on a second call, so setup runs once per
    // process.
    Assert.assertTrue(!Factory.sRegistered);
    Assert.assertNull(Factory.get());
    // create한 factory를 setInstance해준다.
    FactoryImpl factory = new FactoryImpl();
    // Installing before the remaining steps means Factory.get() already returns this instance
    // while they run.
    setInstance(factory);
    sRegistered = true;

    PictureMedia.config().imageLoader(new ImageLoader() {
      @Override
      public void loadImage(Context context, ImageView imageView,
          String imagePath, int reqWidth) {
        // reqWidth is ignored: every picked image is overridden to the same square size, which
        // dip2Px derives from 150.0F for this context.
        final int squareDimen = ContextExtKt.dip2Px(context, 150.0F);
        IMGlide.with(context).load(imagePath).override(squareDimen, squareDimen).into(imageView);
      }
    });
    // Notice JSON is decoded by its notice_type string, with each label below bound to one subtype
    // and UnknownNotice also handed to of(...).
    final Gson gson = new GsonBuilder()
        .registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory.of(Notice.class, UnknownNotice.class, "notice_type")
                .registerSubtype(ClearUnreadNotice.class, "cleanUnread")
                .registerSubtype(OnlineStatusChangedNotice.class, "onlineStatusChanged")
                .registerSubtype(ConversationExpiredNotice.class, "conversationExpired")
                .registerSubtype(MaxReceivedNotice.class, "maxReceiveChanged")
                .registerSubtype(QuitReceptionNotice.class, "quitReception")
                .registerSubtype(EntertainNotice.class, "entertain")
                .registerSubtype(TransferNotice.class, "transfer")
                .registerSubtype(EnterReceptionNotice.class, "enterReception")
                .registerSubtype(
                    WatingReduceNotice.class, "waitingReduced")
                .registerSubtype(
                    WaitingAddedNotice.class, "waitingAdded"))
        .create();

    // This must come before the socket API and auth trigger below, because getAPI() and
    // IMFactory.get() are null until it runs.
    IMFactory.register(context, gson, host, port);
    // A caller-supplied client is stored as is; otherwise a new client gets a zanim-http-cache
    // directory under the app cache dir.
    if (httpClient ==null){
      final File cacheDir = new File(context.getCacheDir(), "zanim-http-cache");
      // The size is measured on the app cache dir's volume and clamped to between 5 and 50 MB.
      final long size = ImageOkhttpClientProvider.calculateDiskCacheSize(context.getCacheDir());
      factory.httpClient = new OkHttpClient.Builder()
          .cache(new Cache(cacheDir,size))
          .build();
    }else {
      factory.httpClient = httpClient;
    }

    // Picasso and Fresco both download through this shared image client, not the httpClient field,
    // so image traffic uses the picasso-cache disk cache and that client's interceptor.
    OkHttpClient okHttpClient = ImageOkhttpClientProvider.provideOkhttpClient(context);
    Picasso.Builder builder = new Picasso.Builder(context);
    final OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(okHttpClient);
    builder.downloader(okHttp3Downloader);
    factory.picasso = builder.build();
    // Each helper is created once here and shared through its getter.
    factory.audioPlayer = new AudioPlayer(context);
    factory.audioMetadata = new AudioMetadata(context);
    /**
     * 初始化Socket api.
     */
    factory.socketApi = new IMSocketApi(factory.getAPI(), IMFactory.get().getGson());

    factory.getAPI().getCoreClient()
        .setAuthTrigger(new Function3<Context, String, String, Unit>() {
      // The core client passes the user id and token here, and each call registers them with
      // UserFactory.
      @Override public Unit invoke(Context context, String userId, String token) {
        UserFactory.register(context, userId, token);
        return null;
      }
    });
    // Image pipeline setup sharing the image OkHttpClient
    final ImagePipelineConfig.Builder pipelineBuilder = ImagePipelineConfig.newBuilder(context);
    // Fresco.initialize only sees what the builder holds when build() is called, so progressive
    // JPEG, network resize/rotate, the shared fetcher and downsampling are all set before it.
    pipelineBuilder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
    pipelineBuilder.setResizeAndRotateEnabledForNetwork(true);
    // The fetcher receives the same image client that Picasso uses.
    pipelineBuilder.setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));
    pipelineBuilder.setDownsampleEnabled(true);
    Fresco.initialize(context, pipelineBuilder.build());

    return factory;
  }

  /**
   * Valid only after register; before that IMFactory.get() is null and this call throws
   * NullPointerException.
   */
  @Override public ZanIM getAPI() {
    return IMFactory.get().getApi();
  }

  @Override public Context getApplicationContext() {
    return IMFactory.get().getApplicationContext();
  }

  @Override public IMSocketApi getSocketApi() {
    return socketApi;
  }

  @Override
  public OkHttpClient httpClient() {
    return httpClient;
  }

  @Override
  public Picasso getPicasso() {
    return picasso;
  }

  @Override
  public Gson getGson() {
    // Returns the Notice-aware Gson built in register, as stored by IMFactory.
    return IMFactory.get().getGson();
  }

  @Override public AudioPlayer getAudioPlayer() {
    return this.audioPlayer;
  }

  @Override public AudioMetadata getAudioMetadata() {
    return this.audioMetadata;
  }
}
