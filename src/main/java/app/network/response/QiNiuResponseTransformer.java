/*
 * As an Observable.Transformer it applies QiNiuResponseMapper, whose check uses isSuccess to
 * accept only code 0. It subscribes on the io scheduler and delivers results and errors on the
 * Android main thread.
 */
package app.network.response;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;

import rx.Observable;

public class QiNiuResponseTransformer<T extends QiNiuResponse<R>, R>
        implements Observable.Transformer {

  public final boolean isSuccess(T response) {
    return response.getCode() == 0;
  }

  @Override
  public Object call(Object upstream) {
    return ((Observable) upstream)
            .map(new QiNiuResponseMapper(this))
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            ;
  }
}
