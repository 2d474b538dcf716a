/*
 * Drives the resend countdown of SmsCodeLoginFragment by writing to its countdownLabel,
 * resendButton and canResend fields. Each tick shows the remaining seconds and hides the resend
 * button, and finishing reverses both.
 */
package app.account.login;

import android.os.CountDownTimer;
import android.view.View;

public class SmsCodeCountDownTimer extends CountDownTimer {
  public final SmsCodeLoginFragment fragment;

  public SmsCodeCountDownTimer(SmsCodeLoginFragment fragment, long millisInFuture,
    long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.fragment = fragment;
  }

  @Override public void onFinish() {
    if (fragment.countdownLabel != null) {
      fragment.countdownLabel.setVisibility(View.GONE);
    }
    if (fragment.resendButton != null) {
      fragment.resendButton.setVisibility(View.VISIBLE);
    }
    // False is the value the resend click requires, so resending becomes possible only once the
    // countdown ends.
    fragment.canResend = false;
  }

  @Override public void onTick(long millisUntilFinished) {
    fragment.canResend = true;
    if (fragment.countdownLabel != null) {
      fragment.countdownLabel.setVisibility(View.VISIBLE);
      // Integer division drops the fraction, so 59500 ms left shows as 59s.
      fragment.countdownLabel.setText((millisUntilFinished / 1000) + "s");
    }
    if (fragment.resendButton != null) {
      fragment.resendButton.setVisibility(View.GONE);
    }
  }
}
