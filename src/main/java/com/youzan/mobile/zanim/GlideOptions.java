package com.youzan.mobile.zanim;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options type of the IMGlide API (Glide annotation processor output, written out).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
