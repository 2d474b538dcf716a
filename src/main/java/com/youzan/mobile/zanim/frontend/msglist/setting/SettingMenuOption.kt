/*
 * Describes one menu row: its label, icon resource and click action.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.content.Context

import androidx.annotation.DrawableRes

data class SettingMenuOption(
  val title: String,
  @DrawableRes val icon: Int,
  val doWhat: (context: Context) -> Unit
)
