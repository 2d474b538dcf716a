package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.util.AppHelper;

/**
 * Desc: QQ Share Helper
 */
public enum QqShareHelper {
  INSTANCE;
  public a.p.d.b_2 api;

  public void shareImage(final Activity activity, String imagePath, ShareTarget target) {
    if (api == null) {
      initApi(activity, AppHelper.getQqAppId(activity));
    }

    Bundle params = new Bundle();
    params.putString("imageLocalUrl", imagePath);
    params.putInt("req_type", 5);
    api.a(activity, params, new QqShareListener());
  }

  public final void initApi(Context context, String app_id) {
    api = a.p.d.b_2.a(app_id, context);
  }

  public class QqShareListener implements a.p.d.a_2 {

    @Override
    public void a(Object response) {
      throw null;
    }

    @Override
    public void a(a.p.d.c_2 e) {
      throw null;
    }

    @Override
    public void onCancel() {
      throw null;
    }
  }
}
