/*
 * Click handler that reports the click to VdsAgent and then empties the edit field of the given
 * MarsEditorView.
 */
package app.ui.listener;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.medium.view.MarsEditorView;

public class ClearTextClickListener implements View.OnClickListener {

  public final MarsEditorView view;

  public ClearTextClickListener(MarsEditorView view) {
    this.view = view;
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    view.editText.setText("");
  }
}
