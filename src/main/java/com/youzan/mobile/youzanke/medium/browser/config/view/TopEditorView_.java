package com.youzan.mobile.youzanke.medium.browser.config.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopEditorView_ extends com.youzan.mobile.youzanke.medium.browser.config.view.TopEditorView
    implements HasViews, OnViewChangedListener {

    public boolean alreadyInflated_ = false;

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopEditorView_(Context context) {
        super(context);
        init_();
    }

    public TopEditorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopEditorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    // Temporarily swaps in this view's notifier so the listener registers with it
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TopEditorView build(Context context) {
        TopEditorView_ instance = new TopEditorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TopEditorView build(Context context, AttributeSet attrs) {
        TopEditorView_ instance = new TopEditorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopEditorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TopEditorView_ instance = new TopEditorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_top_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBtnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        mBtnConfirm = hasViews.internalFindViewById(R.id.btn_confirm);
        mTitle = hasViews.internalFindViewById(R.id.title);
    }

}
