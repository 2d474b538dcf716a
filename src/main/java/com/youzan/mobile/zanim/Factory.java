/*
 * Abstract registry of the IM module's shared services, with one instance held in the volatile
 * static sInstance. Subclasses supply the accessors. get() returns null until setInstance runs.
 * setInstance fails a JUnit assertion once sRegistered is true, and FactoryImpl.register sets that
 * flag right after installing its instance.
 */
package com.youzan.mobile.zanim;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;

import junit.framework.Assert;

import okhttp3.OkHttpClient;

/**
 * 工厂接入口
 */
public abstract class Factory {

  public abstract Context getApplicationContext();

  public abstract ZanIM getAPI();

  public abstract IMSocketApi getSocketApi();

  public abstract OkHttpClient httpClient();

  public abstract Picasso getPicasso();

  public abstract Gson getGson();

  public abstract AudioPlayer getAudioPlayer();

  public abstract AudioMetadata getAudioMetadata();

  public static volatile Factory sInstance;

  public static boolean sRegistered = false;

  public static Factory get() {
    return sInstance;
  }

  public static void setInstance(Factory factory) {
    Assert.assertTrue(!sRegistered);
    sInstance = factory;
  }
}
