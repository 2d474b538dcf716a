/*
 * Shares a local image through the Tencent client held in the single INSTANCE. shareImage creates
 * the client on first use, with the app id from AppHelper, then sends a request whose listener
 * ignores every outcome.
 */
package app.share;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import android.os.Bundle;

import app.util.AppHelper;

/**
 * Desc: QQ Share Helper
 */
public enum QqShareHelper {
  INSTANCE;
  public Tencent api;

  public void shareImage(final Activity activity, String imagePath, ShareTarget target) {
    if (api == null) {
      initApi(activity, AppHelper.getQqAppId(activity));
    }

    Bundle params = new Bundle();
    params.putString("imageLocalUrl", imagePath);
    params.putInt("req_type", 5);
    api.shareToQQ(activity, params, new QqShareListener());
  }

  /**
   * initApi replaces the shared client, and every later share on INSTANCE uses it.
   */
  public final void initApi(Context context, String app_id) {
    api = Tencent.createInstance(app_id, context);
  }

  public class QqShareListener implements IUiListener {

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
