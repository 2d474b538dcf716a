package com.youzan.mobile.youzanke.medium.browser.config.view;

import app.bridge.bean.TreeNode;
import app.common.util.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;

public class TopEditorView extends RelativeLayout {

    public TextView mBtnCancel, mBtnConfirm, mTitle;

    public TopEditorView(Context context) {
        super(context);
    }

    public TopEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickListener mClickListener;

    public void bind(Map<String, TreeNode> data) {

        if (data == null) {
            return;
        }

        String title = data.get("title") != null ? data.get("title").getValue() : null;
        if (StringUtils2.isAllNotEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(VISIBLE);
        } else {
            mTitle.setVisibility(GONE);
        }

        String cancel = data.get("cancel") != null ? data.get("cancel").getValue() : null;
        if (StringUtils2.isAllNotEmpty(cancel)) {
            mBtnCancel.setText(cancel);
            mBtnCancel.setVisibility(VISIBLE);
            mBtnCancel.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onViewClicked(mBtnCancel);
                }
            });
        } else {
            mBtnCancel.setVisibility(GONE);
        }

        String confirm = data.get("confirm") != null ? data.get("confirm").getValue() : null;
        if (StringUtils2.isAllNotEmpty(confirm)) {
            mBtnConfirm.setText(confirm);
            mBtnConfirm.setVisibility(VISIBLE);
            mBtnConfirm.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onViewClicked(mBtnConfirm);
                }
            });
        } else {
            mBtnConfirm.setVisibility(GONE);
        }

    }

    private void onViewClicked(View v) {
        if (mClickListener != null) {
            mClickListener.onClick(v);
        }
    }

    public void setViewClickListener(ClickListener cancelClickListener) {
        mClickListener = cancelClickListener;
    }

    public interface ClickListener {
        @Instrumented
        void onClick(View view);
    }

}
