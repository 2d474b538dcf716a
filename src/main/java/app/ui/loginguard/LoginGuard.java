package app.ui.loginguard;

import android.content.Context;

/**
 * Guards opening a page that needs a login.
 */
public interface LoginGuard {

    /**
     * Sends the user to log in when nobody is logged in.
     *
     * @return true when it redirected, so the page must not open
     */
    boolean redirectIfNotLoggedIn(Context context);
}
