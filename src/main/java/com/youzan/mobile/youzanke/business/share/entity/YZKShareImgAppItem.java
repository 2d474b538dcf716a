/*
 * Shares as an image by showing one of two dialogs: ShopTemplateDialog when info.isBatch is set,
 * and ShopShareDialog otherwise. After the show, the same VdsAgent chain used by the copy item
 * forwards the dialog to the first matching VdsAgent show method. In this chain the class checks
 * name the template fragment or the share fragment. onShareSuccess is called once the dialog has
 * been shown, not when the user finishes sharing.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.share.dialog.ShopShareDialog;
import app.share.dialog.ShopTemplateDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 分享图片
 */
public class YZKShareImgAppItem extends YZKShareHunterItem {

    public YZKShareImgAppItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(Activity activity, ShareInfo info, YZKShareListener callback) {
        // A single shown flag serves both branches; only one branch runs, so the flag always
        // starts false for the chain that runs.
        boolean shown = false;
        // info must be non-null, because isBatch is read without a check.
        if (info.isBatch) {
            Dialog dialog = new ShopTemplateDialog(activity, info);
            dialog.show();
            if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopTemplateFragment", "show",
                    "()V", "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopTemplateFragment",
                    "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopTemplateFragment",
                    "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopTemplateFragment",
                    "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        } else {
            // Single-item path; it mirrors the batch branch, with ShopShareFragment in the class
            // checks.
            Dialog dialog = new ShopShareDialog(activity, info);
            dialog.show();
            if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopShareFragment", "show", "()V",
                    "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopShareFragment",
                    "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopShareFragment",
                    "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopShareFragment",
                    "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
        // Reached after either branch, with no failure path; an exception thrown while building or
        // showing a dialog reaches the caller instead of onShareFailed.
        callback.onShareSuccess();
    }
}
