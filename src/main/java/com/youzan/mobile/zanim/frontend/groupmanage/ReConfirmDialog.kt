/*
 * A centered confirmation dialog that shows a title and runs the supplied callback only when the
 * confirm button is tapped, while cancel just closes it.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.youzan.mobile.zanim.R

/**
 * 二次确认弹窗
 * @param context context
 * @param title String
 * @param confirm Function0<Unit>
 */
internal class ReConfirmDialog(context: Context, title: String, val confirm: () -> Unit): Dialog(context) {

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.zanim_layout_re_confirm, null, false)
        view.findViewById<TextView>(R.id.title).text = title
        // The dialog is dismissed before confirm runs, so the callback starts with the dialog
        // already closing.
        view.findViewById<TextView>(R.id.confirm).setOnClickListener { dismiss(); confirm() }

        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }

        setContentView(view)
        window.setGravity(Gravity.CENTER)
    }
}
