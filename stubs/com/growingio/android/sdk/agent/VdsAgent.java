/*
 * Stand-in for GrowingIO's VdsAgent (GrowingIO SDK is not served): the static hooks its bytecode
 * plugin calls from clicks, dialogs, toasts, fragments and WebView loads. No data is collected;
 * isRightClass answers the class check the hooks are guarded by.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Toast;

public class VdsAgent {

    /** True when the class named {@code clazz} (internal name, a/b/C) is, or extends, {@code targetClass}. */
    public static boolean isRightClass(String clazz, String method, String desc, String targetClass) {
        try {
            ClassLoader loader = VdsAgent.class.getClassLoader();
            Class<?> c = Class.forName(clazz.replace('/', '.'), false, loader);
            Class<?> target = Class.forName(targetClass.replace('/', '.'), false, loader);
            return target.isAssignableFrom(c);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Each hook from here down has an empty body, whereas GrowingIO's agent records the click,
     * dialog, fragment or page event it is handed.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onFragmentResume(android.app.Fragment fragment) {
    }

    public static void onFragmentPause(android.app.Fragment fragment) {
    }

    public static void onFragmentHiddenChanged(android.app.Fragment fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(android.app.Fragment fragment, boolean isVisibleToUser) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showPopupMenu(PopupMenu menu) {
    }

    public static void showAsDropDown(PopupWindow window, View anchor, int xOff, int yOff) {
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
    }

    public static void loadUrl(WebView webView, String url) {
    }

    public static void loadUrl(com.tencent.smtt.sdk.WebView webView, String url) {
    }
}
