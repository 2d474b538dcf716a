/*
 * Rx Action0 that shows the fragment's progress bar; SmsCodeLoginFragment attaches it with
 * doOnSubscribe on the resend request.
 */
package app.account.login;

import rx.functions.Action0;

public class ShowLoadingAction implements Action0 {
  public final SmsCodeLoginFragment fragment;

  public ShowLoadingAction(SmsCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void call() {
    SmsCodeLoginFragment.showLoadingOnAction(fragment);
  }
}
