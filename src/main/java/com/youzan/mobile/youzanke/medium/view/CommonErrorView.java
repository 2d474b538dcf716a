package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youzan.mobile.youzanke.R;

import app.ui.listener.CommonErrorClickListener;

/**
 * The error view a weex page shows when rendering fails; a tap hands the retry to the {@link Callback} set on it.
 */
public class CommonErrorView extends FrameLayout {

    public Callback listener;

    public CommonErrorView(Context context) {
        super(context);
        init();
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_network_error, this);
        setOnClickListener(new CommonErrorClickListener(this));
    }

    public void setCallback(Callback callback) {
        this.listener = callback;
    }

    /**
     * Marks who retries when the error view is tapped.
     */
    public interface Callback {
    }
}
