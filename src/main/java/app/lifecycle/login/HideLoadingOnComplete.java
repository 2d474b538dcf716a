/*
 * RxJava completion hook that hides the presenter's loading view through the static hideLoading,
 * which allows a null view.
 */
package app.lifecycle.login;

import io.reactivex.functions.Action;

public class HideLoadingOnComplete implements Action {
    public final LoginPresenter presenter;

    public HideLoadingOnComplete(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void run() throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
