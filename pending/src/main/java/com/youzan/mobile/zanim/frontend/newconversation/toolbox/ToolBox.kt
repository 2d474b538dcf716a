package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.view.View

import androidx.annotation.DrawableRes

import h.a.o

/**
 * 工具箱 item 定义
 */
data class ToolBox(
    val title: String,
    @DrawableRes
    val icon: Int,
    val showImmediately: Boolean = true,
    /**
     * an optional observable to determine whether the toolbox should be shown or not
     */
    val visibilityObservable: o<Boolean>? = null,
    val clickListener: (View, context: Context) -> Unit
)
