/*
 * Subscribes upstream on Schedulers.io() and delivers to downstream operators and observers on the
 * Android main thread.
 */
package app.remote.legacy;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class SchedulerTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(final Observable<T> upstream) {
        return upstream.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
