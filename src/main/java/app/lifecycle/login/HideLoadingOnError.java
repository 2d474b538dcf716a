/*
 * RxJava error hook that hides the presenter's loading view whatever the error is. The Throwable
 * itself is ignored.
 */
package app.lifecycle.login;

import io.reactivex.functions.Consumer;

public class HideLoadingOnError implements Consumer<Throwable> {
    public final LoginPresenter presenter;

    public HideLoadingOnError(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void accept(Throwable error) throws Exception {
        LoginPresenter.hideLoading(presenter);
    }
}
