package com.youzan.retail.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.retail.ui.R

// The views of yzwidget_loading_button, as kotlinx.android.synthetic would have given them.
internal val View.zan_button_text_view: TextView get() = findViewById(R.id.zan_button_text_view)
internal val View.left_view_container: ViewGroup get() = findViewById(R.id.left_view_container)
internal val View.space: View get() = findViewById(R.id.space)
