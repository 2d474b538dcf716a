/*
 * Rx Action0 that hides the fragment's progress bar; SmsCodeLoginFragment attaches it with
 * doOnTerminate on the resend request.
 */
package app.account.login;

import rx.functions.Action0;

public class HideLoadingAction implements Action0 {
  public final SmsCodeLoginFragment fragment;

  public HideLoadingAction(SmsCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void call() {
    SmsCodeLoginFragment.hideLoadingOnAction(fragment);
  }
}
