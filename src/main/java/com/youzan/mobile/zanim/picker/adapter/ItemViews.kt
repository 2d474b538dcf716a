/*
 * Each extension property calls findViewById on every read, so repeated reads repeat the lookup.
 */
package com.youzan.mobile.zanim.picker.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R

// Views of zanim_item_add_ematicon and zanim_item_grid_media, as kotlinx.android.synthetic named them.

val View.srl_camera: View get() = findViewById(R.id.srl_camera)

val View.sr_layout: View get() = findViewById(R.id.sr_layout)

val View.iv_picture: ImageView get() = findViewById(R.id.iv_picture)

val View.ll_check: View get() = findViewById(R.id.ll_check)

/**
 * The declared type is a cast: a view of another class under this id throws when read.
 */
val View.tv_check: TextView get() = findViewById(R.id.tv_check)
