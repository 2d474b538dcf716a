/*
 * Completion hook for the user-info request in fetchUserInfo. It hides the presenter's loading
 * view.
 */
package app.lifecycle.login;

import io.reactivex.functions.Action;

public class HideLoadingOnUserInfoComplete implements Action {
    public final LoginPresenter presenter;

    public HideLoadingOnUserInfoComplete(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void run() throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
