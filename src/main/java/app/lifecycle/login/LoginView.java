/*
 * Screen contract the login presenter uses for loading state, login outcome and Context.
 */
package app.lifecycle.login;

import android.content.Context;

//Login视图
public interface LoginView {
    void showLoading();

    void hideLoading();

    void onLoginSuccess();

    void onLoginFailed();

    Context getContext();
}
