/*
 * Holds the process-wide IM core, namely the API client, the Gson used with it and the application
 * context. register builds it once, and get() reads it back. JUnit assertions guard registration,
 * so a second register call fails instead of replacing the instance.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import junit.framework.Assert;

public class IMFactory {

  public ZanIM api;

  public Gson gson;

  public Application context;

  public static volatile IMFactory sInstance;

  public static boolean sRegistered = false;

  public static IMFactory get() {
    return sInstance;
  }

  public static IMFactory register(Application context, Gson gson) {
    return register(context, gson, null, 0);
  }

  public static void setInstance(IMFactory factory) {
    Assert.assertTrue(!sRegistered);
    sInstance = factory;
  }

  public ZanIM getApi() {
    return api;
  }

  public Context getApplicationContext() {
    return context;
  }

  public Gson getGson() {
    return gson;
  }

  public static IMFactory register(Application context, final Gson gson, final String host, final int port) {
    Assert.assertTrue(!sRegistered);
    Assert.assertNull(get());
    IMFactory factory = new IMFactory();
    setInstance(factory);
    sRegistered = true;
    factory.context = context;
    factory.gson = gson;
    // Fall back to the default server when no usable host/port is given
    if (TextUtils.isEmpty(host) || port <=0){
      // A null or empty host, or a port of 0 or -1, selects this default even when the other value
      // is valid.
      factory.api = new ZanIM(context, "im-app.example",7079, factory.gson);
    }else {
      factory.api = new ZanIM(context, host,port, factory.gson);
    }
    return factory;
  }
}
