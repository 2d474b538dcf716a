package app.lifecycle.login;

import io.reactivex.functions.Consumer;

/**
 * Hides the loading indicator when the request fails; the error is ignored.
 */
public class HideLoadingOnErrorI implements Consumer<Throwable> {
    public final LoginPresenter presenter;

    public HideLoadingOnErrorI(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void accept(Throwable error) throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
