/*
 * Retry click handler for CommonErrorView: after reporting the click to VdsAgent, it schedules a
 * WeexInitTask on the weex view's handler 100 ms later, but only when the error view has a
 * listener.
 */
package app.ui.listener;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.medium.view.CommonErrorView;
import com.youzan.mobile.youzanke.medium.weex.RetryClickListener;

import app.weex.fragment.WeexInitTask;

public class CommonErrorClickListener implements android.view.View.OnClickListener {
  public final CommonErrorView view;

  public CommonErrorClickListener(CommonErrorView view) {
    this.view = view;
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (view.listener != null) {
      // The listener must be a RetryClickListener, because its weexView supplies the handler; any
      // other type fails this cast.
      RetryClickListener listener = (RetryClickListener) view.listener;
      // retry after a short delay
      listener.weexView.getHandler().postDelayed(new WeexInitTask(listener), 100L);
    }
  }
}
