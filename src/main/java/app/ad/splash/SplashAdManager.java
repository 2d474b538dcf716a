/*
 * Drives a splash ad: loadAd starts a network request for ad data and, in parallel, a delayed
 * timeout, and whichever finishes first claims the volatile responded flag so only one outcome is
 * acted on. Outcomes are posted as Messages to AdHandler on the main looper, which notifies the
 * AdLoadCallback, loads and animates the ad image, and runs the skip countdown. The decoded image
 * comes back through AdImageCallback, countdown ticks come from CountdownTask on a Timer thread,
 * and the final dismiss comes from the skip button or SkipTimeoutTask. These helpers read and
 * write this manager's public fields directly, so its state is shared across the main, Timer and
 * network threads.
 */
package app.ad.splash;

import app.cache.ApiRequest;
import app.cache.CacheEntrySource;
import app.cache.DiskCache;
import app.cache.HttpClient;
import app.cache.NetworkManager;
import app.cache.RequestBuilder2;
import app.cache.TimeUtils;
import app.cache.core.NetworkClient;
import app.image.loader.AdImageHelper;
import app.image.loader.BitmapLoader;
import app.matcher.anim.AnimationConfig;
import app.matcher.anim.ImageFadeListener;
import app.matcher.listener.AdLoadCallback;
import app.matcher.listener.MatchListener;
import app.network.callback.ApiRequestContext;
import app.network.callback.ErrorResponsePredicate;
import app.network.callback.MessageHandler;
import app.network.callback.MessageResponseCallback;
import app.network.callback.ResponseListenerWrapper;
import app.network.response2.ResponseMessage;
import app.util.AppHelper;

import app.common.util.Logger2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SplashAdManager implements MatchListener {

  /**
   * Bound to the main looper; every sendResult and delayed runnable goes through it, so UI changes
   * happen on the main thread.
   */
  public AdHandler handler;

  public Context context;
  /**
   * Regular expression whose first match in skipButtonText is replaced by the remaining seconds.
   */
  public String countdownPattern = null;
  /**
   * Created only when the countdown starts; the skip click and SkipTimeoutTask cancel it and set
   * it to null so the ticks stop.
   */
  public Timer countdownTimer;
  /**
   * When true, every path without usable ad data sends the bitmap from
   * AdImageHelper.loadFallbackBitmap instead of null.
   */
  public boolean useLocalFallback;
  public ImageView adImageView;
  public Button skipButton;
  /**
   * Holds the parsed response: an instance of callback.type, the raw JSON string, or null after a
   * parse failure.
   */
  public Object adData;
  public AdLoadCallback callback;
  /**
   * showDelay is how long loadAd waits for the request before falling back; countdownMillis is the
   * countdown length and the delay before SkipTimeoutTask, and CountdownTask decrements it.
   */
  public long showDelay, countdownMillis;
  /**
   * Passed to BitmapLoader as the requested size; they stay -1 until loadAd sets them.
   */
  public int adWidth = -1, adHeight = -1;
  /**
   * Applied to the skip button only when it equals VISIBLE, INVISIBLE or GONE; any other value
   * leaves the button INVISIBLE, as loadAd left it.
   */
  public int skipButtonVisibility = View.VISIBLE;

  /**
   * WHAT_AD_TIMEOUT both triggers the image load and starts the countdown, whether it comes from
   * the timeout or from a response without usable data.
   */
  static final int WHAT_SKIP_TIMEOUT = 105;
  private static final int WHAT_RESPONSE = 104;
  static final int WHAT_COUNTDOWN = 103;
  static final int WHAT_AD_IMAGE = 106;
  public static final int WHAT_AD_TIMEOUT = 102;

  /**
   * Claimed by the first of the timeout runnable and the request callbacks; volatile because they
   * run on different threads.
   */
  public volatile boolean responded = false;
  /**
   * Set by the skip click so that SkipTimeoutTask does not send a second dismiss.
   */
  public boolean skipped = false;
  /**
   * adEnabled gates the image load and countdown in the WHAT_AD_TIMEOUT case; the dismiss timer is
   * posted either way.
   */
  public boolean showCountdown = false, adEnabled = true;
  /**
   * The original button label, captured in loadAd when showCountdown is set; each update rewrites
   * this template, not the current text.
   */
  public String skipButtonText = null;

  /**
   * The handler is created here so messages can be sent before loadAd runs; context is later used
   * for the fallback bitmap and for BitmapLoader.
   */
  public SplashAdManager(Context context, String patternStr) {
    countdownPattern = patternStr;
    handler = new AdHandler(this);
    this.context = context;
  }

  public void setCallback(AdLoadCallback callback) {
    this.callback = callback;
  }

  /**
   * Touches skipButton directly, so it needs the UI thread. params must not be null because it is
   * copied with putAll. A method other than GET, POST, UPLOAD, PUT or DELETE sends no request,
   * which leaves only the timeout to produce a result.
   */
  public void loadAd(String apiUrl, Map<String, String> params, String method, ImageView imageView,
      Button skipButton, boolean showCountdown, int adWidth, int adHeight,
      boolean useLocalFallback) {
    // Both durations come from the shared AnimationConfig singleton, so the response timeout
    // reuses the fade-out time.
    this.showDelay =
        AnimationConfig.getInstance().fadeOutMillis;
    this.countdownMillis =
        AnimationConfig.getInstance().timeoutMillis;
    this.adImageView = imageView;
    this.skipButton = skipButton;
    this.showCountdown = showCountdown;
    this.adWidth = adWidth;
    this.adHeight = adHeight;
    this.useLocalFallback = useLocalFallback;

    if (skipButton != null) {
      // Hidden until the ad is shown; the WHAT_AD_IMAGE and WHAT_AD_TIMEOUT cases apply
      // skipButtonVisibility later.
      skipButton.setVisibility(View.INVISIBLE);
      if (showCountdown) {
        // Kept as the template for updateSkipText, which matches against it and would get a null
        // input without this capture.
        skipButtonText = skipButton.getText().toString();
      }
      skipButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // Recorded even with no callback, so SkipTimeoutTask still sees it; the timer cancel and
          // the dismiss happen only when a callback is set.
          skipped = true;
          if (callback != null) {
            AppHelper.logInfo("AdManager", "skip Button is onclick");
            // Stopping the timer first prevents further countdown messages after the dismiss.
            if (countdownTimer != null) {
              countdownTimer.cancel();
              countdownTimer = null;
            }
            handler.sendEmptyMessage(WHAT_SKIP_TIMEOUT);
          }
        }
      });
    }

    // Fallback timer: if no request callback has claimed responded within showDelay, the image
    // path runs with the fallback bitmap or null.
    handler.postDelayed(() -> {
      if (!responded) {
        responded = true;
        if (SplashAdManager.this.useLocalFallback) {
          sendResult(AdImageHelper.loadFallbackBitmap(context), WHAT_AD_TIMEOUT);
        } else {
          sendResult(null, WHAT_AD_TIMEOUT);
        }
      }
    }, showDelay);

    ApiRequestContext requestContext = new ApiRequestContext();
    // Shared by the cache and network paths, so it may be called more than once; the responded
    // check keeps only the first outcome.
    MessageHandler<String> messageHandler = new MessageHandler<String>() {
      @Override public void onSuccess(String response, int id) {
        AppHelper.logInfo("AdManager", "requestAdData is success, response is " + response);
        try {
          // With no callback, or with a String type, the raw JSON is kept; otherwise Gson maps it
          // onto callback.type, and any exception leaves adData null.
          if (callback != null && callback.type != String.class) {
            //  parse object
            adData = new Gson().fromJson(response, callback.type);
          } else {
            //  return String type json
            adData = response;
          }
        } catch (Exception e) {
          e.printStackTrace();
          adData = null;
        }

        if (!responded) {
          responded = true;
          // A ready callback always gets WHAT_RESPONSE, even with null data; otherwise null data
          // falls back to the image path and non-null data is delivered as loaded.
          if (callback != null && callback.isAdReady()) {
            sendResult(adData, WHAT_RESPONSE);
          } else if (adData == null) {
            if (SplashAdManager.this.useLocalFallback) {
              sendResult(AdImageHelper.loadFallbackBitmap(context), WHAT_AD_TIMEOUT);
            } else {
              sendResult(null, WHAT_AD_TIMEOUT);
            }
          } else {
            sendResult(adData, WHAT_RESPONSE);
          }
        }
      }

      @Override public void onError(ResponseMessage message) {
        AppHelper.logInfo("AdManager", "requestAdData is onError, message = " + message.message);
        if (!responded) {
          responded = true;
          // A ready callback is told of the error directly, not through the handler, and no image
          // load or countdown follows; otherwise the fallback path runs as it does on timeout.
          if (callback != null && callback.isAdReady()) {
            callback.onAdError(message);
          } else if (SplashAdManager.this.useLocalFallback) {
            sendResult(AdImageHelper.loadFallbackBitmap(context), WHAT_AD_TIMEOUT);
          } else {
            sendResult(null, WHAT_AD_TIMEOUT);
          }
        }
      }

      // Handled the same way as onError; only the log text differs.
      @Override public void onFailure(ResponseMessage message) {
        AppHelper.logInfo("AdManager", "requestAdData is onRequestError, message = " + message.message);
        if (!responded) {
          responded = true;
          if (callback != null && callback.isAdReady()) {
            callback.onAdError(message);
          } else if (SplashAdManager.this.useLocalFallback) {
            sendResult(AdImageHelper.loadFallbackBitmap(context), WHAT_AD_TIMEOUT);
          } else {
            sendResult(null, WHAT_AD_TIMEOUT);
          }
        }
      }
    };

    ApiRequest apiRequest = new ApiRequest(apiUrl);
    // An empty method keeps whatever default ApiRequest sets.
    if (!TextUtils.isEmpty(method)) {
      apiRequest.method = method;
    }
    if (apiRequest.params == null) {
      apiRequest.params = new HashMap<>();
    }
    // Caller params are added over any existing entries, so duplicate keys take the caller's
    // value.
    apiRequest.params.putAll(params);
    NetworkManager networkManager = NetworkManager.ManagerHolder.INSTANCE;
    // The predicate is installed on the shared HttpClient, so it replaces any predicate set there
    // by an earlier request.
    ErrorResponsePredicate errorPredicate = new ErrorResponsePredicate(requestContext);
    ((HttpClient) networkManager.cacheStore).errorPredicate = errorPredicate;
    // Both wrappers are built over the same requestContext and messageHandler and handed to
    // enqueue together.
    ResponseListenerWrapper listenerWrapper = new ResponseListenerWrapper(requestContext, messageHandler);
    MessageResponseCallback responseCallback = new MessageResponseCallback(requestContext, messageHandler);
    // A static flag, so this setting applies process-wide rather than to this request alone.
    NetworkManager.sync = false;
    NetworkClient requestClient = networkManager.cacheStore;
    if (requestClient == null) {
      throw new IllegalStateException("Request client is null.");
    }
    HttpClient httpClient = (HttpClient) requestClient;
    //  create the disk cache lazily once a cache dir and size are configured
    if (httpClient.diskCache == null && !TextUtils.isEmpty(httpClient.cacheDir) && httpClient.cacheSize > 0L) {
      // Created once, and only when both a cache dir and a positive size are set; for example
      // cacheSize 512 passes 524288 to DiskCache at cacheDir/metroplex_cache.
      String cachePath = httpClient.cacheDir + File.separator + "metroplex_cache";
      httpClient.diskCache = new DiskCache(cachePath, httpClient.cacheSize * 1024L);
    }
    String requestMethod = apiRequest.method;
    // Body methods take the else branch; GET builds a request without a body; any other method is
    // only logged.
    if (!"POST".equals(requestMethod) && !"UPLOAD".equals(requestMethod) && !"PUT".equals(requestMethod)
        && !"DELETE".equals(requestMethod)) {
      if ("GET".equals(requestMethod)) {
        httpClient.prepareRequest(apiRequest);
        Request request = new RequestBuilder2().buildRequest(apiRequest).build();
        httpClient.enqueue(messageHandler, listenerWrapper, responseCallback, apiRequest, request, false);
      } else {
        Logger2.logDebug("AdManager", "method:" + requestMethod + " is not handler in async request.");
      }
    } else {
      httpClient.prepareRequest(apiRequest);
      // Only the body methods consult the cache here.
      if (apiRequest.useCache) {
        CacheEntrySource cacheEntry = HttpClient.getCacheEntry(httpClient, apiRequest);
        if (cacheEntry != null) {
          // The cached entry goes to messageHandler first; when it is still within cacheTime no
          // network request follows, otherwise the network result arrives later and responded
          // decides which one counts.
          httpClient.deliverCache(apiRequest, cacheEntry, messageHandler);
          //  a still valid cache entry answers the request alone
          if (TimeUtils.isValid(cacheEntry.cachedAt, apiRequest.cacheTime)) {
            Logger2.logDebug("AdManager", "Cache response:" + apiRequest.getUrl());
            return;
          }
        }
      }
      RequestBuilder2 requestHelper = new RequestBuilder2();
      Map<String, File> files = apiRequest.files;
      RequestBody body;
      // A non-empty files map selects a multipart form; otherwise a URL-encoded form body is
      // built.
      if (files != null && files.size() > 0) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> allParams = new HashMap<>();
        Map<String, String> commonParams = apiRequest.commonParams;
        if (commonParams != null) {
          // Common params go in first so request params override them on duplicate keys; entries
          // with a null key or value are dropped.
          allParams.putAll(commonParams);
        }
        Map<String, String> requestParams = apiRequest.params;
        if (requestParams != null) {
          allParams.putAll(requestParams);
        }
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
          if (entry.getKey() != null && entry.getValue() != null) {
            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
          }
        }
        for (Map.Entry<String, File> entry : apiRequest.files.entrySet()) {
          // Each file becomes a part named by its map key, with the file's name and a generic
          // binary media type.
          multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
              RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        body = multipartBuilder.build();
      } else {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, String> allParams = new HashMap<>();
        Map<String, String> commonParams = apiRequest.commonParams;
        if (commonParams != null) {
          allParams.putAll(commonParams);
        }
        Map<String, String> requestParams = apiRequest.params;
        if (requestParams != null) {
          allParams.putAll(requestParams);
        }
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
          if (entry.getKey() != null && entry.getValue() != null) {
            formBuilder.add(entry.getKey(), entry.getValue());
          }
        }
        body = formBuilder.build();
      }
      Request.Builder requestBuilder = requestHelper.buildRequest(apiRequest);
      // POST and UPLOAD both end up as a POST.
      if ("PUT".equals(apiRequest.method)) {
        requestBuilder.put(body);
      } else if ("DELETE".equals(apiRequest.method)) {
        requestBuilder.delete(body);
      } else {
        requestBuilder.post(body);
      }
      Request request = requestBuilder.build();
      httpClient.enqueue(messageHandler, listenerWrapper, responseCallback, apiRequest, request, false);
    }
  }

  /**
   * Holds the manager weakly so pending delayed messages do not keep it alive; once the manager is
   * collected, messages are ignored.
   */
  public static final class AdHandler extends Handler {

    public final WeakReference<SplashAdManager> managerRef;

    public AdHandler(SplashAdManager manager) {
      super(Looper.getMainLooper());
      managerRef = new WeakReference<>(manager);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      SplashAdManager splashAdManager = managerRef.get();
      if (splashAdManager != null) {
        switch (msg.what) {
          case WHAT_AD_IMAGE:
            if (splashAdManager.skipButton != null) {
              if (splashAdManager.skipButtonVisibility == View.VISIBLE ||
                  splashAdManager.skipButtonVisibility == View.GONE ||
                  splashAdManager.skipButtonVisibility == View.INVISIBLE) {
                splashAdManager.skipButton.setVisibility(splashAdManager.skipButtonVisibility);
              }
            }
            Bitmap bitmap = (Bitmap) msg.obj;
            ImageView imageView = splashAdManager.adImageView;
            AdLoadCallback adCallback = splashAdManager.callback;
            Object adData = splashAdManager.adData;
            // All animations use fadeInMillis. Each animated case hands the bitmap, callback and
            // data to ImageFadeListener instead of setting them here. A code outside 0 to 6 does
            // neither, so no image is set and onAdShow is never called.
            long duration = AnimationConfig.getInstance().fadeInMillis;
            switch (AnimationConfig.getInstance().settings.code) {
              case 0:
                //  no animation
                if (bitmap != null) {
                  imageView.setImageBitmap(bitmap);
                }
                if (adCallback != null) {
                  adCallback.onAdShow(adData);
                }
                break;
              case 1: {
                //  fade in
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0F, 1.0F);
                animator.setDuration(duration);
                animator.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                animator.start();
                break;
              }
              case 2: {
                //  scale in
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0F, 1.0F);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0F, 1.0F);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleX).with(scaleY);
                set.setDuration(duration);
                set.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                set.start();
                break;
              }
              case 3: {
                //  slide in from the left
                float translationX = imageView.getTranslationX();
                // Starts one view width to the left of the current offset; for example offset 0
                // and width 1080 animate from -1080 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX",
                    translationX - imageView.getWidth(), translationX);
                animator.setDuration(duration);
                animator.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                animator.start();
                break;
              }
              case 4: {
                //  slide in from the right
                float translationX = imageView.getTranslationX();
                // Mirror of case 3: offset 0 and width 1080 animate from 1080 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX",
                    imageView.getWidth() + translationX, translationX);
                animator.setDuration(duration);
                animator.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                animator.start();
                break;
              }
              case 5: {
                //  slide in from the top
                float translationY = imageView.getTranslationY();
                // Starts one view height above the current offset and ends at it.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY",
                    translationY - imageView.getHeight(), translationY);
                animator.setDuration(duration);
                animator.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                animator.start();
                break;
              }
              case 6: {
                //  slide in from the bottom
                float translationY = imageView.getTranslationY();
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY",
                    imageView.getHeight() + translationY, translationY);
                animator.setDuration(duration);
                animator.addListener(new ImageFadeListener(imageView, adCallback, adData, bitmap));
                animator.start();
                break;
              }
              default:
                break;
            }
            break;
          case WHAT_COUNTDOWN:
            Button skipButton = splashAdManager.skipButton;
            // Ticks are ignored while the button is not visible, including when
            // skipButtonVisibility left it INVISIBLE or GONE.
            if (skipButton != null && skipButton.getVisibility() == View.VISIBLE &&
                msg.obj != null) {
              splashAdManager.updateSkipText((String) msg.obj);
            }
            break;
          case WHAT_RESPONSE:
            if (splashAdManager.callback != null) {
              // Only the callback is notified; this message loads no image and starts no
              // countdown.
              splashAdManager.callback.onAdLoaded(msg.obj);
            }
            break;
          case WHAT_SKIP_TIMEOUT:
            if (splashAdManager.callback != null) {
              // Reached from the skip click or from SkipTimeoutTask.
              splashAdManager.callback.onAdDismissed();
            }
            break;
          case WHAT_AD_TIMEOUT:
            if (splashAdManager.adEnabled) {
              // msg.obj is the fallback bitmap or null; the decoded result comes back as
              // WHAT_AD_IMAGE through AdImageCallback.
              BitmapLoader.load(splashAdManager.context, msg.obj,
                  splashAdManager.adWidth, splashAdManager.adHeight, new AdImageCallback(splashAdManager));
              if (splashAdManager.skipButton != null &&
                  splashAdManager.showCountdown) {
                // The initial label shows whole seconds before the first tick; for example 3000 ms
                // gives 3.
                splashAdManager.updateSkipText(splashAdManager.toSeconds(splashAdManager.countdownMillis));
                if (splashAdManager.skipButtonVisibility == View.INVISIBLE ||
                    splashAdManager.skipButtonVisibility == View.GONE ||
                    splashAdManager.skipButtonVisibility == View.VISIBLE) {
                  splashAdManager.skipButton.setVisibility(splashAdManager.skipButtonVisibility);
                }
                //  开启广告计时器
                splashAdManager.countdownTimer = new Timer();
                // The first tick runs at once and then every 970 ms, a little under the 1000 ms
                // CountdownTask subtracts each time, so the label steps down slightly faster than
                // real time.
                splashAdManager.countdownTimer.schedule(new CountdownTask(splashAdManager), 0, 970);
              }
            }
            // Posted even when adEnabled is false or the countdown is off, so the dismiss still
            // comes after countdownMillis.
            splashAdManager.handler.postDelayed(new SkipTimeoutTask(splashAdManager),
                splashAdManager.countdownMillis);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Compiles the pattern on each call and replaces only its first match in the captured label; if
   * nothing matches, the label is left unchanged. For example, label Skip 5 with a digits pattern
   * and text 3 becomes Skip 3. skipButton and skipButtonText must be set.
   */
  public final void updateSkipText(String text) {
    Matcher m = Pattern.compile(countdownPattern).matcher(skipButtonText);
    if (m.find()) {
      skipButton.setText(m.replaceFirst(text));
      AppHelper.logInfo("AdManager", "replaceText = " + m.replaceFirst(text));
    }
  }

  /**
   * Integer division truncates, so 2999 gives 2 and negative values round toward zero.
   */
  public final String toSeconds(long milliSeconds) {
    return String.valueOf(milliSeconds / 1000);
  }

  /**
   * Takes a pooled Message and queues it on the main-looper handler, so callers on the Timer or
   * network threads never touch views themselves.
   */
  public final void sendResult(Object obj, int what) {
    Message msg = Message.obtain();
    msg.what = what;
    msg.obj = obj;
    handler.sendMessage(msg);
  }
}
