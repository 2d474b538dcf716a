package app.lifecycle.login;

import io.reactivex.functions.Action;

/**
 * Hides the loading indicator once the request completes.
 */
public class HideLoadingOnCompleteB implements Action {
    public final LoginPresenter presenter;

    public HideLoadingOnCompleteB(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void run() throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
