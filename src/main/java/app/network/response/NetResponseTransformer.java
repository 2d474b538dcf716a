/*
 * As an Observable.Transformer it adds the NetResponseMapper check, subscribes upstream on the io
 * scheduler, and delivers the unwrapped value or the error on the Android main thread.
 */
package app.network.response;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import rx.Observable;

/**
 * Desc: 统一响应包的返回处理类
 */
public class NetResponseTransformer<T extends NetResponse<R>, R>
        implements Observable.Transformer {

  public final boolean hasData(NetResponse response) {
    return response.response != null;
  }

  @Override
  public Object call(Object upstream) {
    return ((Observable) upstream)
            .map(new NetResponseMapper(this))
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            ;
  }
}
