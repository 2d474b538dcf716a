/*
 * Drives PhoneCodeLayout's row of code boxes from the text of its input and submits the code once
 * every box is filled. Only afterTextChanged acts. When the text grows, the newest character goes
 * into the box at currentIndex and currentIndex moves to the text length; when it shrinks, the box
 * at the new length is cleared and reselected. When the length reaches codeLength, the layout's
 * completeListener leads to the SmsCodeLoginFragment. That fragment's bind token and platform
 * choose between binding a third-party account and a plain SMS-code login through its
 * LoginPresenter.
 */
package app.ui.listener;

import app.account.login.CodeInputCompleteListener;
import app.account.login.SmsCodeLoginFragment;
import app.common.util.PhoneNumberUtils;
import app.common.util.StringUtils2;
import app.lifecycle.login.HideLoadingOnComplete;
import app.lifecycle.login.HideLoadingOnError;
import app.lifecycle.login.LoginFreeObserver;
import app.lifecycle.login.LoginPresenter;
import app.lifecycle.login.LoginSuccessObserver;
import app.lifecycle.login.SharePlatform;
import app.lifecycle.login.ShowLoadingOnSubscribe;
import app.login.wechat.WeChatAuth;
import app.remote.rx.transform.RemoteTransformer;

import analytics.core.TrackerDispatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.view.PhoneCodeItem;
import com.youzan.mobile.youzanke.medium.view.PhoneCodeLayout;
import com.youzan.mobile.security.ZanSecurity;

public class PhoneCodeTextWatcher implements TextWatcher {

  public final PhoneCodeLayout view;

  public PhoneCodeTextWatcher(PhoneCodeLayout view) {
    this.view = view;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable s) {
    if (s == null) {
      return;
    }
    int length = s.length();
    String stringCode = s.toString();
    // Growth case; e.g. with codeLength 6 and currentIndex 2, a typed "7" gives length 3: box 2 is
    // deselected and shows "7", currentIndex becomes 3 and box 3 is selected. Only the last
    // character is written, into the box at the old index.
    if (length > view.currentIndex) {
      PhoneCodeItem currentItem = view.items.get(view.currentIndex);
      currentItem.setSelect(false);
      String code = String.valueOf(stringCode.charAt(length - 1));
      currentItem.setCode(code);
      view.currentIndex = length;
      if (view.currentIndex == view.codeLength) {
        if (view.completeListener != null) {
          // completeListener must be a CodeInputCompleteListener, since the fragment is read from
          // it.
          SmsCodeLoginFragment fragment = ((CodeInputCompleteListener) view.completeListener).fragment;
          // Binding needs both bindToken and platform non-empty; a platform other than WeiXin or
          // KuaiShou then sends nothing.
          if (StringUtils2.isNotEmpty(fragment.bindToken) && StringUtils2.isNotEmpty(fragment.platform)) {
            // third-party account: bind the phone number to it
            if (SharePlatform.WeiXin.getCode().equals(fragment.platform)) {
              LoginPresenter presenter = fragment.loginListener;
              String phone = PhoneNumberUtils.removeSpaces(fragment.phoneNumber);
              String bindToken = fragment.bindToken;
              // The phone number has its spaces removed. The chain shows loading on subscribe,
              // hides it on completion or error, applies RemoteTransformer with the view's context
              // and passes the result to LoginSuccessObserver.
              presenter.loginService.wxBindPhoneNum(WeChatAuth.WX_APP_ID, "+86", ZanSecurity.getGroupSecString("CLIENT_ID"),
                  ZanSecurity.getGroupSecString("CLIENT_SECRET"), TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()), bindToken, phone,
                  stringCode, presenter.buildDeviceParams())
                  .doOnSubscribe(new ShowLoadingOnSubscribe(presenter))
                  .doOnComplete(new HideLoadingOnComplete(presenter))
                  .doOnError(new HideLoadingOnError(presenter))
                  .compose(new RemoteTransformer<>(presenter.view.getContext()))
                  .subscribe(new LoginSuccessObserver(presenter, presenter.view.getContext()));
            } else if (SharePlatform.KuaiShou.getCode().equals(fragment.platform)) {
              LoginPresenter presenter = fragment.loginListener;
              String phone = PhoneNumberUtils.removeSpaces(fragment.phoneNumber);
              String bindToken = fragment.bindToken;
              presenter.loginService.kwaiBindPhoneNum(WeChatAuth.WX_APP_ID, "+86", ZanSecurity.getGroupSecString("CLIENT_ID"),
                  ZanSecurity.getGroupSecString("CLIENT_SECRET"), TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()), bindToken, phone,
                  stringCode, presenter.buildDeviceParams())
                  .doOnSubscribe(new ShowLoadingOnSubscribe(presenter))
                  .doOnComplete(new HideLoadingOnComplete(presenter))
                  .doOnError(new HideLoadingOnError(presenter))
                  .compose(new RemoteTransformer<>(presenter.view.getContext()))
                  .subscribe(new LoginSuccessObserver(presenter, presenter.view.getContext()));
            }
          } else {
            LoginPresenter presenter = fragment.loginListener;
            String phone = PhoneNumberUtils.removeSpaces(fragment.phoneNumber);
            // Plain login sends the client values, phone and code the same way, but its result
            // goes to LoginFreeObserver instead.
            presenter.loginService.loginWithSmsCode(ZanSecurity.getGroupSecString("CLIENT_ID"), "+86", ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                TrackerDispatcher.getDeviceIdString(YouZanKeAppLike.app()), phone, stringCode,
                presenter.buildDeviceParams())
                .doOnSubscribe(new ShowLoadingOnSubscribe(presenter))
                .doOnComplete(new HideLoadingOnComplete(presenter))
                .doOnError(new HideLoadingOnError(presenter))
                .compose(new RemoteTransformer<>(presenter.view.getContext()))
                .subscribe(new LoginFreeObserver(presenter, presenter.view.getContext()));
          }
        }
      } else if (view.currentIndex < view.items.size()) {
        // The next box is highlighted only while it exists.
        view.items.get(view.currentIndex).setSelect(true);
      }
    } else if (view.items.size() > length) {

      // Shrink case. currentIndex can equal items.size() once every box is full, so the old box
      // index is clamped; e.g. with 6 full boxes, one deletion gives length 5: box 5 is
      // deselected, currentIndex becomes 5, and box 5 is emptied and selected again.
      PhoneCodeItem currentItem = view.items.get(Math.min(view.currentIndex, view.items.size() - 1));
      view.currentIndex = length;
      // Deselecting before selecting matters when the old and new box are the same, as in the
      // example above, so that box ends up selected.
      currentItem.setSelect(false);
      currentItem = view.items.get(view.currentIndex);
      currentItem.setCode("");
      if (view.currentIndex >= 0) {
        currentItem.setSelect(true);
      }
    }
  }
}
