/*
 * Glide application module, exposed as the generated IMGlide API, that routes every GlideUrl load
 * through an OkHttp client from ImageOkhttpClientProvider. Manifest module parsing is turned off,
 * so only this module configures Glide.
 */
package com.youzan.mobile.zanim

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

/**
 * Description：为 IM 图片加载注册 OkHttp 加载器
 */
@GlideModule(glideName = "IMGlide")
class IMGlideConfig : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // replace removes Glide's default GlideUrl loaders rather than adding another one beside
        // them.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(ImageOkhttpClientProvider.provideOkhttpClient(context))
        )
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
