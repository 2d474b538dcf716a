/*
 * Shows a CopyLinkDialog built from the share info. After the normal show, it asks VdsAgent which
 * kind of object the show call matches and forwards the dialog to the matching VdsAgent show
 * method. The whole body sits in a try that prints any exception.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.share.dialog.CopyLinkDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 复制链接
 */
public class YZKCopyUrlItem extends YZKShareHunterItem {

    public YZKCopyUrlItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(Activity activity, ShareInfo info, YZKShareListener shareHunterListener) {
        try {
            Dialog dialog = new CopyLinkDialog(activity, info);
            dialog.show();
            boolean shown = false;
            // Checks run in the order Dialog, Toast, TimePickerDialog, PopupMenu. Once one
            // matches, the shown flag blocks the rest, so at most one VdsAgent show call is made.
            if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopCopyFragment", "show", "()V",
                    "android/app/Dialog")) {
                VdsAgent.showDialog(dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopCopyFragment",
                    "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopCopyFragment",
                    "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/youzan/mobile/youzanke/business/shopmanage/ShopCopyFragment",
                    "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
