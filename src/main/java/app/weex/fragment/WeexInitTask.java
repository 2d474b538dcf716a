/*
 * Runnable that refreshes the account token. Only once the refresh finishes does it initialise
 * Weex and refresh the listener's Weex view, so the view reloads with the new token.
 */
package app.weex.fragment;

import app.business.UserManager;
import app.login.flow.token.TokenRefresher;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.weex.RetryClickListener;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

public class WeexInitTask implements Runnable {

    public final RetryClickListener listener;

    public WeexInitTask(RetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UserManager.accountState.refresh(new TokenRefresher.RefreshCallback() {
            @Override
            public void onRefreshFinish() {
                // Runs inside the refresh callback, so initWeex never runs before the account
                // state has been refreshed.
                YouZanKeAppLike.get().initWeex();
                YZKWeexView.refreshView(listener.weexView);
            }
        });
    }
}
