/*
 * Click handler for NetworkErrorView's refresh action: it reports the click to VdsAgent, then
 * calls the view's refreshListener, and does nothing more when that listener is null.
 */
package app.ui.listener;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.medium.view.NetworkErrorView;

public class NetworkRefreshClickListener implements View.OnClickListener {

  public final NetworkErrorView view;

  public NetworkRefreshClickListener(NetworkErrorView view) {
    this.view = view;
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (view.refreshListener != null) {
      view.refreshListener.onRefresh();
    }
  }
}
