/*
 * Dialog with no title whose window fills the screen on a transparent background, using the
 * ZanIM_BottomDialog style by default. The constructors request the no-title feature before any
 * content is set. onCreate then adjusts the window.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.youzan.mobile.zanim.R

class BottomDialog : AppCompatDialog {
    /**
     * Delegates to the theme constructor, so the no-title request is made there too.
     */
    constructor(context: Context) : this(context, R.style.ZanIM_BottomDialog)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // window setup
        window?.let {
            // Translucent status lets the dialog draw behind the status bar on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
