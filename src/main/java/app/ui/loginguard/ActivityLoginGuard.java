package app.ui.loginguard;

import android.content.Context;

/**
 * The login guard of a page shown as its own activity.
 */
public class ActivityLoginGuard implements LoginGuard {

    @Override
    public boolean redirectIfNotLoggedIn(Context context) {
        return app.ui.core.LoginGuard.redirectIfNotLoggedIn(context);
    }
}
