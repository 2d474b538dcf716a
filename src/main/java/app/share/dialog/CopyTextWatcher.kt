/*
 * Mirrors the dialog's edit field into its copyText on every change. Empty text is skipped, so
 * clearing the field keeps the last non-empty text.
 */
package app.share.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

/** @see CopyLinkDialog */
internal class CopyTextWatcher(private val owner: CopyLinkDialog) : TextWatcher {
  override
  fun afterTextChanged(editable: Editable) = Unit

  override
  fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit

  override
  fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    val text = charSequence.toString()
    if (!TextUtils.isEmpty(text)) {
      owner.copyText = text
    }
  }
}
