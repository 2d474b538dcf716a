/*
 * RxJava doOnSubscribe hook that shows the presenter's loading view as soon as a login request is
 * subscribed.
 */
package app.lifecycle.login;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ShowLoadingOnSubscribe implements Consumer<Disposable> {
    public final LoginPresenter presenter;

    public ShowLoadingOnSubscribe(LoginPresenter presenter) {this.presenter = presenter;}

    @Override
    public void accept(Disposable d) throws Exception {
        presenter.showLoading();
    }
}
