package app.ui.core;

import android.content.Context;

import app.business.UserManager;

import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

/**
 * Sends the user to log in before a page that needs a login.
 */
public class LoginGuard {

    /**
     * @return true when nobody is logged in and the login page was opened instead
     */
    public static boolean redirectIfNotLoggedIn(Context context) {
        if (UserManager.isLoggedIn()) {
            return false;
        }
        ToLoginActivity_.intentBuilder(context).start();
        return true;
    }
}
