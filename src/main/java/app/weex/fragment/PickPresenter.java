/*
 * Declares the lifecycle, resume, login and logout refresh, and clear callbacks that a page
 * presenter receives.
 */
package app.weex.fragment;

public interface PickPresenter {
    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    void resume();

    void refreshOnLogin();

    void refreshOnLogout();

    void clear();
}
