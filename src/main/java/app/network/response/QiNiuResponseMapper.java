/*
 * Unwraps a QiNiuResponse inside an Rx map. A code other than 0 becomes a RuntimeException
 * delivered as a stream error; otherwise getData() is emitted.
 */
package app.network.response;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;

import rx.functions.Func1;

public class QiNiuResponseMapper implements Func1 {

  public final QiNiuResponseTransformer transformer;

  public QiNiuResponseMapper(QiNiuResponseTransformer transformer) {
    this.transformer = transformer;
  }

  @Override
  public Object call(Object o) {
    QiNiuResponse response = (QiNiuResponse) o;
    if (!transformer.isSuccess(response)) {
      throw new RuntimeException("服务器开了个小差");
    }
    return response.getData();
  }
}
