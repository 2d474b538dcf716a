/*
 * Unwraps a NetResponse inside an Rx map. A null response field becomes a RuntimeException, which
 * the stream delivers as an error; otherwise the inner response value is emitted.
 */
package app.network.response;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import rx.functions.Func1;

/**
 * Desc: 统一解析响应包 Mapper
 */
public class NetResponseMapper implements Func1 {

  public final NetResponseTransformer transformer;

  public NetResponseMapper(NetResponseTransformer transformer) {
    this.transformer = transformer;
  }

  @Override
  public Object call(Object o) {
    NetResponse response = (NetResponse) o;
    if (!transformer.hasData(response)) {
      throw new RuntimeException("服务器开了个小差");
    }
    return response.response;
  }
}
