/*
 * A centered dialog showing a title and a body text, where tapping confirm closes it and then runs
 * confirm, and tapping the body text runs verify and then closes it.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.youzan.mobile.zanim.R

/**
 * 说明按钮弹窗
 * @param context context
 * @param title String
 * @param confirm Function0<Unit>
 */
internal class VerifyDialog(context: Context, title: String, body: String,
                            val verify: () -> Unit, val confirm: () -> Unit): Dialog(context) {

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.zanim_dialog_verify_video, null, false)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.body).text = body
        view.findViewById<TextView>(R.id.confirm).setOnClickListener { dismiss(); confirm() }

        // The order is the reverse of the confirm button, since verify runs while the dialog is
        // still showing and dismiss follows.
        view.findViewById<TextView>(R.id.body).setOnClickListener {
            verify()
            dismiss()
        }

        setContentView(view)
        window.setGravity(Gravity.CENTER)
    }
}
