/*
 * register records a subscriber's annotated one-parameter methods; post walks every subscriber and
 * calls each method whose parameter type accepts the event, moving to the main thread only when
 * the method asks for it and the caller is on another thread.
 */
package com.youzan.mobile.zanim.picker.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The picker's event bus: post(event) calls every registered {@link Subscribe} method whose
 * parameter type accepts the event, on the thread its {@link ThreadMode} names.
 */
public final class RxBus {
  private static final RxBus DEFAULT = new RxBus();

  /**
   * Keyed by the subscriber object, so registering again replaces its method list; the concurrent
   * map lets subscribers come and go during a post.
   */
  private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static RxBus getDefault() {
    return DEFAULT;
  }

  public boolean isRegistered(Object subscriber) {
    return subscribers.containsKey(subscriber);
  }

  public void register(Object subscriber) {
    List<Method> methods = new ArrayList<>();
    // getMethods lists public methods only, inherited ones included.
    for (Method method : subscriber.getClass().getMethods()) {
      if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
        methods.add(method);
      }
    }
    subscribers.put(subscriber, methods);
  }

  public void unregister(Object subscriber) {
    subscribers.remove(subscriber);
  }

  public void post(final Object event) {
    for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
      final Object subscriber = entry.getKey();
      for (final Method method : entry.getValue()) {
        // isInstance lets a method taking a supertype receive subclass events; a null event
        // matches no method.
        if (!method.getParameterTypes()[0].isInstance(event)) {
          continue;
        }
        Runnable call = new Runnable() {
          @Override
          public void run() {
            try {
              method.invoke(subscriber, event);
            } catch (Exception e) {
              // Any failure inside the subscriber surfaces as a RuntimeException on whichever
              // thread runs the call.
              throw new RuntimeException(e);
            }
          }
        };
        ThreadMode mode = method.getAnnotation(Subscribe.class).threadMode();
        if (mode == ThreadMode.ZANIM_MAIN && Looper.myLooper() != Looper.getMainLooper()) {
          mainHandler.post(call);
        } else {
          call.run();
        }
      }
    }
  }
}
