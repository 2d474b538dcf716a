/*
 * RxJava 2 chain for Retrofit calls that subscribes on the io scheduler and observes on the main
 * thread before it maps errors. Because observeOn comes first, error mapping and login broadcasts
 * run on the main thread.
 */
package app.remote.rx.transform;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

public class RemoteTransformer <R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    public Context context;

    public RemoteTransformer(final Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(final Observable<Response<R>> upstream) {
        return upstream
                .compose(new ThreadSwitchTransformer<Response<R>>())
                .compose(new ErrorMappingTransformer<Response<R>, R>(context));
    }

}
