/*
 * Shows a bottom-style dialog that asks for a group name and passes a non-blank entry to the
 * onName callback. newInstance sets the callback. onViewCreated binds editText and the buttons
 * before onResume, which sizes the window and focuses the field to raise the keyboard. Cancel and
 * a successful OK both dismiss the dialog.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog

class AddGroupDialog : AppCompatDialogFragment() {

  lateinit var editText: EditText

  var onName: ((String) -> Unit)? = null

  private fun showKeyboard(view: View?) {
    // A null view is ignored.
    view?.let {
      val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE)
      (imm as InputMethodManager).showSoftInput(it, 0)
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return BottomDialog(context!!, theme)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    // Window features must be requested before the dialog's content is set, so this runs here,
    // before the inflated view is attached.
    dialog?.let {
      it.requestWindowFeature(Window.FEATURE_NO_TITLE)
      // Taps outside do not close the dialog, so it ends through its buttons or back.
      it.setCanceledOnTouchOutside(false)
    }

    return inflater.inflate(R.layout.zanim_dialog_add_quick_reply_group, container, false)
  }

  override fun onResume() {
    super.onResume()

    // Dialog takes 80% of the screen width
    val window = dialog!!.window
    val size = Point()
    val display = window!!.getWindowManager().getDefaultDisplay()
    display.getSize(size)
    val width = size.x
    val percentage = .8
    dialog!!.getWindow()!!.attributes =
        dialog!!.getWindow()!!.attributes.apply {
          // For example, a display 1080 px wide gives a dialog 864 px wide, with the height
          // following its content.
          this.width = (width * percentage).toInt()
          this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    editText.requestFocus()
    // The keyboard is requested 100 ms after focus rather than right away.
    editText.postDelayed({ showKeyboard(editText) }, 100)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    editText = view.findViewById(R.id.content)
    view.findViewById<Button>(R.id.cancel).setOnClickListener { dismiss() }
    view.findViewById<Button>(R.id.ok).setOnClickListener {
      val content = editText.text.toString()
      // Blank or whitespace-only input shows a long toast and keeps the dialog open.
      if (TextUtils.isEmpty(content.trim())) {
        Toast.makeText(context, "请输入正确的分组名称", Toast.LENGTH_LONG).show()
      } else {
        // The callback gets the untrimmed text, so " A " arrives with its spaces.
        onName?.invoke(content)
        dismiss()
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    fun newInstance(onName: (String) -> Unit): AddGroupDialog {
      return AddGroupDialog().apply { this.onName = onName }
    }
  }
}
