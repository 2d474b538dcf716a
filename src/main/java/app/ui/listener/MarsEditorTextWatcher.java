/*
 * Keeps MarsEditorView's clear button and text size in step with whether the field holds text, and
 * passes each change on to the view's text-change listener when one is set.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.youzan.mobile.youzanke.medium.view.MarsEditorView;

public class MarsEditorTextWatcher implements TextWatcher {

  public final MarsEditorView view;

  public MarsEditorTextWatcher(MarsEditorView view) {
    this.view = view;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    if (s != null && s.length() > 0) {
      view.clearButton.setVisibility(View.VISIBLE);
      // Sizes are applied in raw pixels, so filledTextSize and emptyTextSize must already be pixel
      // values.
      view.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.filledTextSize);
    } else {
      view.clearButton.setVisibility(View.GONE);
      view.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.emptyTextSize);
    }
    if (null != view.textChangeListener) {

      view.textChangeListener.onTextChanged(s);
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }
}
