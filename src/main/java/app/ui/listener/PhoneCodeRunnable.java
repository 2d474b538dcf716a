/*
 * Runnable that, when run, asks PhoneCodeLayout's static requestFocus to focus the given layout.
 */
package app.ui.listener;

import com.youzan.mobile.youzanke.medium.view.PhoneCodeLayout;

public class PhoneCodeRunnable implements Runnable{
  public final PhoneCodeLayout view;

  public PhoneCodeRunnable(PhoneCodeLayout view) {
    this.view = view;
  }

  @Override public void run() {
    PhoneCodeLayout.requestFocus(view);
  }
}
