package app.lifecycle.login;

import io.reactivex.functions.Action;

/**
 * Hides the loading indicator once the request completes.
 */
public class HideLoadingOnCompleteF implements Action {
    public final LoginPresenter presenter;

    public HideLoadingOnCompleteF(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void run() throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
