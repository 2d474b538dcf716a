/*
 * Sends text by SMS or copies a music link to the clipboard, both through the activity inside the
 * params object passed in.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.ovulaovum.R;

import app.share.model.MusicShareParams;
import app.share.model.TextShareParams;
import app.util.AppHelper;

/**
 * Desc: 分享助手
 */

public enum ShareHelper {
  INSTANCE;
  public void shareBySms(TextShareParams shareParams) {
    // smsto: with no number opens the SMS app with the body filled in and leaves the choice of
    // recipient to the user.
    Uri smsToUri = Uri.parse("smsto:");
    Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
    // 设置短信内容
    intent.putExtra("sms_body", shareParams.text);
    shareParams.activity.startActivity(intent);
  }

  public void copyToClipboard(MusicShareParams shareParams) {
    //将目标字符串复制到剪切板
    android.content.ClipboardManager copy = (android.content.ClipboardManager) shareParams.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    //创建一个新的文本clip对象
    android.content.ClipData clip = android.content.ClipData.newPlainText("textMessage", shareParams.musicUrl);
    //把Clip对象放到剪切板
    copy.setPrimaryClip(clip);
    // A toast shows only when autoPlay is set: the lyrics if they are non-empty, otherwise a fixed
    // success message. Without autoPlay the copy happens silently.
    if (shareParams.autoPlay) {
      if (!AppHelper.isEmptyString(shareParams.lyrics)) {
        Toast toast = Toast.makeText(shareParams.activity, shareParams.lyrics, Toast.LENGTH_LONG);
        toast.show();
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "", "android/widget/Toast")) {
          VdsAgent.showToast(toast);
        }
      } else {
        Toast toast = Toast.makeText(shareParams.activity, R.string.copy_to_clipboard_success_msg, Toast.LENGTH_LONG);
        toast.show();
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "", "android/widget/Toast")) {
          VdsAgent.showToast(toast);
        }
      }
    }
  }
}
