/*
 * Deprecated RxJava 1 chain that subscribes on the io scheduler and switches to the main thread
 * before it maps errors. Because of that order, error mapping and any login broadcast run on the
 * main thread.
 */
package app.remote.legacy;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import rx.Observable;

import retrofit2.Response;

@Deprecated
public class ResponseTransformer<R extends BaseResponse> implements Observable.Transformer<Response<R>, R> {

    public Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(final Observable<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorTransformer<Response<R>, R>(context));
    }

}
