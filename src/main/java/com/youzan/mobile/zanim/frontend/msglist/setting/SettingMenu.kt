/*
 * Builds a white, focusable popup that shows one inflated row per option, stacked vertically in
 * list order. Tapping a row first dismisses the popup and then runs that option's action with the
 * tapped view's context.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.youzan.mobile.zanim.R

class SettingMenu(
  private val fragment: Fragment,
  private val options: List<SettingMenuOption>) : PopupWindow(fragment.activity) {

  init {

    width = WindowManager.LayoutParams.WRAP_CONTENT
    height = WindowManager.LayoutParams.WRAP_CONTENT

    isOutsideTouchable = true
    // With the background set below, outside touches dismiss the popup, and focus lets it receive
    // key events such as back.
    isFocusable = true
    setBackgroundDrawable(ColorDrawable(Color.WHITE))

    contentView = LinearLayout(fragment.context)
    (contentView as LinearLayout).orientation = LinearLayout.VERTICAL

    for (option: SettingMenuOption in options) {
      // Inflated with a null parent, so each row gets default layout params when it is added to
      // the vertical stack.
      val view =
          LayoutInflater.from(fragment.activity)
              .inflate(R.layout.zanim_item_popup_window_setting_menu, null, false)
      val icon = view.findViewById<ImageView>(R.id.icon)
      val title = view.findViewById<TextView>(R.id.title)
      val root = view.findViewById<LinearLayout>(R.id.root)

      icon.setImageResource(option.icon)
      title.text = option.title
      root.setOnClickListener {
        dismiss()
        option.doWhat(it.context)
      }

      (contentView as LinearLayout).addView(view)
    }

    animationStyle = android.R.style.Animation_Dialog
    // Elevation exists only from API 21, so older devices show the popup without a shadow.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      elevation = 30f
    }
  }
}
