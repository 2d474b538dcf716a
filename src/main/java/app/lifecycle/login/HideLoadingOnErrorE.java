package app.lifecycle.login;

import io.reactivex.functions.Consumer;

/**
 * Hides the loading indicator when the request fails; the error is ignored.
 */
public class HideLoadingOnErrorE implements Consumer<Throwable> {
    public final LoginPresenter presenter;

    public HideLoadingOnErrorE(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void accept(Throwable error) throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
