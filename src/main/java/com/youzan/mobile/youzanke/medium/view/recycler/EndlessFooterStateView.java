/*
 * A footer view for an endless-scrolling list that switches between a loading state and a text
 * message state. The constructor inflates the footer layout into this FrameLayout, keeps its child
 * views in public fields and loads the loading image through Glide. showLoading and showText each
 * make the whole view visible first. They then toggle the message text and the progress container
 * so that one of the two is shown. hide makes only the root gone and leaves the children as they
 * were, so the next show call sets them again.
 */
package com.youzan.mobile.youzanke.medium.view.recycler;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.youzanke.R;

public class EndlessFooterStateView extends FrameLayout {
    /**
     * These child views are public so callers can restyle them directly. They are assigned only in
     * the constructor, and findViewById leaves a field null if the layout lacks that id.
     */
    public TextView messageText;
    public ViewGroup progressContainer;
    public TextView progressText;
    public ImageView progressBar;

    public EndlessFooterStateView(Context context) {
        super(context);

        LayoutInflater.from(getContext())
                .inflate(R.layout.view_footer_state, this);

        messageText = (TextView) findViewById(R.id.spv_text);
        progressContainer = (ViewGroup) findViewById(R.id.spv_progress);
        progressBar = (ImageView) findViewById(R.id.spv_progress_bar);
        progressText = (TextView) findViewById(R.id.spv_progress_text);
        // Glide loads the loading drawable into the image view and is bound to this view's
        // context.
        Glide.with(getContext())
                .load(R.drawable.icon_loading)
                .into(progressBar);

    }

    /**
     * 显示加载状态
     */
    public void showLoading(boolean showText) {
        show();
        // GrowingIO tracking hook for the show() call
        int i;
        // Checks four framework types in turn through VdsAgent.isRightClass and hands this view to
        // the matching VdsAgent show call. i records whether one matched, so the later checks are
        // skipped once one has.
        if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView", "show",
                "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) this);
            i = 1;
        } else {
            i = 0;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) this);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) this);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) this);
        }

        // Example: showLoading(false), as showProgress calls it, leaves only the loading image
        // visible. showLoading(true) also shows progressText beside the image.
        messageText.setVisibility(GONE); // 隐藏文本,
        progressContainer.setVisibility(VISIBLE); // 显示进度
        progressText.setVisibility(showText ? VISIBLE : GONE); // 显示加载文本
    }

    /**
     * Only the root visibility changes here. Which child is shown is left to showLoading and
     * showText.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void showProgress() {
        showLoading(false);
    }

    /**
     * The color and size setters style only messageText; progressText keeps its layout styling.
     */
    public void setTextColor(int color) {
        messageText.setTextColor(color);
    }

    public void setTextSize(float size) {
        messageText.setTextSize(size);
    }

    public void setTextColor(ColorStateList color) {
        messageText.setTextColor(color);
    }

    /**
     * The text is set before the view is shown, then the same tracking checks as in showLoading
     * run. Finally progress is hidden so only the message remains.
     */
    public void showText(CharSequence text) {
        messageText.setText(text);
        show();
        // GrowingIO tracking hook for the show() call
        int i;
        if (VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView", "show",
                "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) this);
            i = 1;
        } else {
            i = 0;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) this);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) this);
            i = 1;
        }
        if (i == 0 && VdsAgent.isRightClass("com/youzan/mobile/youzanke/medium/view/recycler/EndlessFooterStateView",
                "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) this);
        }

        progressContainer.setVisibility(GONE); // 隐藏进度条
        messageText.setVisibility(VISIBLE); // 显示文本
    }

    /**
     * Hides the whole footer, while the children keep their current visibility until the next
     * showLoading or showText.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
