package app.account.login;

import reactive.functions.SimpleAction;

public class HideLoadingAction implements SimpleAction {
  public final SmsCodeLoginFragment fragment;

  public HideLoadingAction(SmsCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void call() {
    SmsCodeLoginFragment.hideLoadingOnAction(fragment);
  }
}
