/*
 * Stores the access token parsed from a completed authorization through AppHelper.saveWeiboToken.
 * Errors and cancellation are ignored, and only the activity is kept from the constructor.
 */
package app.share;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import app.util.AppHelper;

public class WeiboAuthCallback implements WeiboAuthListener {

  public final Activity activity;

  public WeiboAuthCallback(WeiboShareHelper shareHelper, Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(Bundle bundle) {
    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
    AppHelper.saveWeiboToken(activity, newToken);
  }

  @Override
  public void onWeiboException(WeiboException e) {
  }

  @Override
  public void onCancel() {
  }
}
