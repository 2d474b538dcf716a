package com.youzan.mobile.zanim;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * The Glide entry point named by {@link IMGlideConfig} ({@code glideName = "IMGlide"}): what Glide's
 * annotation processor generates, written out because the processor does not run on Kotlin here.
 * Hands out {@link GlideRequests} through GeneratedRequestManagerFactory.
 */
public final class IMGlide {
  private IMGlide() {
  }

  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
