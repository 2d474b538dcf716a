package app.network.response;

import com.youzan.mobile.zanlog.upload.response.QiNiuResponse;

import l.e_2;

public class QiNiuResponseTransformer<T extends QiNiuResponse<R>, R>
        implements e_2.c_2 {

  public final boolean isSuccess(T response) {
    return response.getCode() == 0;
  }

  @Override
  public Object call(Object upstream) {
    return ((e_2) upstream)
            .d(new QiNiuResponseMapper(this))
            .a(l.m.b.a_2.a())
            .b(l.s.a_2.b())
            ;
  }
}
