/*
 * Posts an image with text through the Weibo share API held in the single INSTANCE, which is
 * created on first use. When the Weibo app is installed, the request goes to it directly.
 * Otherwise it is sent with authorization info and the saved token, and a newly granted token is
 * saved on completion.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import app.util.AppHelper;

/**
 * Desc: 微博分享助手器
 */

public enum WeiboShareHelper {
  INSTANCE;
  public IWeiboShareAPI shareApi;

  public void shareImageAndText(Activity activity, Bitmap image, String text) {
    if (shareApi == null) {
      initApi(activity, AppHelper.getWbAppId(activity));
    }
    WeiboMultiMessage imageAndTextMessage = new WeiboMultiMessage();

    ImageObject imageObject = new ImageObject();
    imageObject.setImageObject(image);
    imageAndTextMessage.mediaObject = imageObject;

    TextObject textObject = new TextObject();
    textObject.text = text;
    imageAndTextMessage.textObject = textObject;

    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
    // The current millis, as a string, tags the request, so two requests made in the same
    // millisecond share a tag.
    request.transaction = String.valueOf(System.currentTimeMillis());
    request.multiMessage = imageAndTextMessage;
    if (shareApi.isWeiboAppInstalled()) {
      shareApi.sendRequest(activity, request);
    } else {
      // The third argument is passed empty; the last is the comma-separated list of permission
      // scopes requested during authorization.
      AuthInfo authInfo = new AuthInfo(activity, AppHelper.getWbAppId(activity), "", "email,"
                                                                                    + "direct_messages_read,direct_messages_write,friendships_groups_read,"
                                                                                    + "friendships_groups_write,statuses_to_me_read,"
                                                                                    + "follow_app_official_microblog," + "invitation_write");
      Oauth2AccessToken accessToken = AppHelper.getWeiboToken(activity);
      // With no saved token, an empty string is sent instead.
      String token = "";
      if (accessToken != null) {
        token = accessToken.getToken();
      }
      // The inline listener does what WeiboAuthCallback does: it parses the returned bundle and
      // saves the new token, ignoring errors and cancellation.
      shareApi.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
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
      });
    }
  }

  /**
   * initApi replaces the shared API for every later call on INSTANCE.
   */
  public final void initApi(Context context, String app_id) {
    shareApi = WeiboShareSDK.createWeiboAPI(context, app_id);
  }

}
