package app.share;

import android.content.Context;

/**
 * Desc: QZone Share Helper
 */
public enum QzoneShareHelper {
  INSTANCE;
  public a.p.d.b_2 api;

  public final void initApi(Context context, String app_id) {
    api = a.p.d.b_2.a(app_id, context);
  }

  public class QzoneShareListener implements a.p.d.a_2 {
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
