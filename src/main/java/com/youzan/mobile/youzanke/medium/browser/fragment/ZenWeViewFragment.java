/*
 * Web view screen that adds a storage permission request and a page-load hook on top of
 * ConfigActionBarWebViewFragment. checkPermission asks for WRITE_EXTERNAL_STORAGE under request
 * code 15, but only on API 23 and up and only when the permission is not already held. The system
 * result comes back through onRequestPermissionsResult, which forwards it to AppHelper together
 * with this fragment as the PermissionCallback. When the permission is denied, a rationale dialog
 * is shown, and mPermissionConfirmDialogHasShown keeps it from appearing again. onViewCreated
 * binds the animation container and installs the page-finished callback, which forwards to
 * onPageLoadFinish.
 */
package com.youzan.mobile.youzanke.medium.browser.fragment;

import app.common.util.StringUtils2;
import app.permission.PermissionCallback;
import app.permission.RationaleCallback;
import app.util.AppHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.guide.AttachedCircleGuideView;
import com.youzan.mobile.youzanke.medium.animation.PurposeCurveAnimationContainView;
import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.browser.config.view.BaseConfigActionBarMenuItemView;
import com.youzan.mobile.youzanke.medium.event.AddToCartEvent;

import java.util.ArrayList;
import java.util.List;

public class ZenWeViewFragment extends ConfigActionBarWebViewFragment implements PermissionCallback {

    /**
     * Request code passed to AppHelper when asking for the storage permission; Android hands the
     * same value back in onRequestPermissionsResult.
     */
    public static final int RC_REQUEST_PERMISSION = 15;
    public PurposeCurveAnimationContainView mAnimationContainerView;
    public View mShopCartGuideMask;
    /**
     * Set just before the rationale dialog is shown, so later denials in this fragment skip the
     * dialog.
     */
    public boolean mPermissionConfirmDialogHasShown = false;
    public ImageView mShopCartGuideHintView;
    public AttachedCircleGuideView mAttachCircleView;

    /**
     * Scans the custom action bar's item views in order and returns the first one whose menu item
     * has a non-empty uri containing "cart" in any case. For example, a uri of "/Cart/index"
     * matches. Items without a menu item are skipped, and null is returned when nothing matches.
     */
    private View findShopCartView() {
        final List<BaseConfigActionBarMenuItemView> itemViews =
                mCustomActionBar.getItemViewList();
        for (final BaseConfigActionBarMenuItemView itemView : itemViews) {
            final ActionBarMenuItem actionBarMenuItem = itemView.getActionBarMenuItem();
            if (actionBarMenuItem == null) continue;
            if (StringUtils2.isNoneEmpty(new CharSequence[]{actionBarMenuItem.uri})) {
                if (StringUtils2.containsIgnoreCase(actionBarMenuItem.uri, "cart")) {
                    return itemView;
                }
            }
        }
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        // Runtime permissions exist only from API 23 (M); on older versions the permission is
        // granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions still missing, so no request is made when storage
            // access is already held.
            List<String> permissionStrings = new ArrayList<>();
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (!AppHelper.hasPermissions(getActivity(), new String[]{permission})) {
                permissionStrings.add(permission);
            }
            if (permissionStrings.size() > 0) {
                AppHelper.requestPermissionsIfNeeded(this, RC_REQUEST_PERMISSION, permissionStrings.toArray(new String[permissionStrings.size()]));
            }
        }
    }

    @Override
    public View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // resolved against a container at this point.
        return inflater.inflate(R.layout.frag_zen_webview, null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The isFinishing check keeps a dialog from opening on an activity that is closing. The
        // flag makes repeated denials show it only once.
        if (!mPermissionConfirmDialogHasShown && !getActivity().isFinishing()) {
            // Show dialog
            mPermissionConfirmDialogHasShown = true;
            AppHelper.showPermissionRationale(this,
                    getString(R.string.msg_permission_denied),
                    R.string.confirm_enable,
                    R.string.cancel,
                    perms, new RationaleCallback() {
                        @Override
                        public void onRationalePositive() {

                        }

                        @Override
                        public void onRationaleNegative() {

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        // Hands the raw system result to AppHelper along with this fragment as the callback for
        // the outcome.
        AppHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /********************************************** UI ***************************************************************/
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Calls super first so the base fragment finishes its setup on the view before this
        // subclass binds its own views.
        super.onViewCreated(view, savedInstanceState);
        // Looks up the view with id mask in frag_zen_webview and casts it; if that id belongs to
        // another view type, the cast throws ClassCastException.
        mAnimationContainerView = (PurposeCurveAnimationContainView) view.findViewById(R.id.mask);
        // Assigns the inherited page-finished callback so each finished page load is forwarded to
        // onPageLoadFinish, which subclasses can override.
        mPageFinishedLocalCallback = new WebViewPageFinishedLocalCallback() {
            @Override
            public void onWebViewPageFinished() {
                onPageLoadFinish();
            }
        };
    }

    public void onPageLoadFinish() {
    }


    /******************************************** Animation **********************************************************/
    public void onEventMainThread(AddToCartEvent event) {
    }
}
