package app.account.login;

import reactive.functions.SimpleAction;

public class ShowLoadingAction implements SimpleAction {
  public final SmsCodeLoginFragment fragment;

  public ShowLoadingAction(SmsCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void call() {
    SmsCodeLoginFragment.showLoadingOnAction(fragment);
  }
}
