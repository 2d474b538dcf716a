/*
 * Receives the result of a resend-code request started by SmsCodeLoginFragment and drives that
 * fragment's screen: a true result shows a toast and restarts the countdown, and both error and
 * completion hide the progress bar.
 */
package app.account.login;

import android.content.Context;

import app.remote.exception.ApiException;
import app.network.subscriber.BaseSubscriber;

import com.youzan.mobile.youzanke.R;
import app.common.util.ToastUtils;

public class FetchCaptchaSubscriber extends BaseSubscriber<Boolean> {
  public final SmsCodeLoginFragment fragment;

  public FetchCaptchaSubscriber(SmsCodeLoginFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  @Override public void onError(ApiException e) {
    super.onError(e);
    SmsCodeLoginFragment.hideLoadingOnStart(fragment);
  }

  @Override public void onCompleted() {
    SmsCodeLoginFragment.hideLoadingOnComplete(fragment);
  }

  /**
   * A false result does nothing, so no toast appears and the countdown is not restarted.
   */
  @Override public void onNext(Boolean sendSuc) {
    if (sendSuc) {
      ToastUtils.showToastResource(R.string.sms_code_send);
      SmsCodeLoginFragment.onCodeSent(fragment);
    }
  }
}
