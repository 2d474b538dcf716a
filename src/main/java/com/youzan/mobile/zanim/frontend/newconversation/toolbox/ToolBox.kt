package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.view.View

import androidx.annotation.DrawableRes

import io.reactivex.Observable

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
    val visibilityObservable: Observable<Boolean>? = null,
    val clickListener: (View, context: Context) -> Unit
)
