package app.remote.legacy;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import l.e_2;

import retrofit2.Response;

/**
 * Holds the context strongly, while ErrorTransformer keeps only a weak reference.
 * SchedulerTransformer is applied before ErrorTransformer.
 */
@Deprecated
public class ResponseTransformer<R extends BaseResponse> implements e_2.c_2<Response<R>, R> {

    public Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public e_2<R> call(final e_2<Response<R>> requestTsunami) {
        return requestTsunami
                .a(new SchedulerTransformer<Response<R>>())
                .a(new ErrorTransformer<Response<R>, R>(context));
    }

}
