/*
 * Holds one Tencent client in the single INSTANCE, created or replaced by initApi.
 * QzoneShareListener receives completion, error and cancel results and does nothing with them.
 */
package app.share;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Desc: QZone Share Helper
 */
public enum QzoneShareHelper {
  INSTANCE;
  public Tencent api;

  public final void initApi(Context context, String app_id) {
    api = Tencent.createInstance(app_id, context);
  }

  public class QzoneShareListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
  }
}
