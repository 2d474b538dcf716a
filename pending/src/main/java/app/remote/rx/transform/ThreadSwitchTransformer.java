package app.remote.rx.transform;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Downstream operators and observers run on the Android main thread; subscription uses
 * h.a.h0.b_2.b().
 */
public class ThreadSwitchTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        return upstream.subscribeOn(h.a.h0.b_2.b()).observeOn(AndroidSchedulers.mainThread());
    }

}
