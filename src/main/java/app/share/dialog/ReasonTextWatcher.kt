/*
 * Keeps RecommendReasonDialog's reasonText and its count label in step with the edit box, and
 * shows a toast when input reaches the 200-character limit.
 */
package app.share.dialog

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import app.common.util.ToastUtils

class ReasonTextWatcher(val dialog: RecommendReasonDialog) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // after is the length of the new text replacing a span, so this fires when a single edit,
        // such as a paste, inserts 200 or more characters.
        if (after >= 200) {
            ToastUtils.showToast("输入内容不能超过200个字")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val input = s.toString()
        // Fires at exactly 200 too, so typing the 200th character already shows the toast.
        if (input.length >= 200) {
            ToastUtils.showToast("输入内容不能超过200个字")
        }
        dialog.reasonText = input
        dialog.countText.setText("${dialog.contentEdit.text.toString().length}/200")
    }

}
