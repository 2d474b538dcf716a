package app.network.response;

import com.youzan.mobile.zanlog.upload.response.NetResponse;

import l.e_2;

/**
 * Desc: 统一响应包的返回处理类
 */
public class NetResponseTransformer<T extends NetResponse<R>, R>
        implements e_2.c_2 {

  public final boolean hasData(NetResponse response) {
    return response.response != null;
  }

  @Override
  public Object call(Object upstream) {
    return ((e_2) upstream)
            .d(new NetResponseMapper(this))
            .a(l.m.b.a_2.a())
            .b(l.s.a_2.b())
            ;
  }
}
