package com.youzan.mobile.zanim.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard for an input field.
 */
object KeyBoardUtils {

    private const val SHOW_DELAY = 200L

    /**
     * Focuses the field and shows the keyboard once the field is laid out.
     */
    @JvmStatic
    fun showKeyBoardWidthDelay(editText: EditText) {
        editText.requestFocus()
        editText.postDelayed({
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, SHOW_DELAY)
    }

    @JvmStatic
    fun hideKeyBoard(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
