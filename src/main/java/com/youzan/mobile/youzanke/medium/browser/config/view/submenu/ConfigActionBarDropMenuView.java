package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import app.common.util.ResourceUtils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.dropview.TriangleAutoAlignDropMenuView;

public class ConfigActionBarDropMenuView extends TriangleAutoAlignDropMenuView {

    public LinearLayout mContainer;

    public onSubMenuClickListener mOnSubMenuClickListener;

    public ConfigActionBarDropMenuView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mContainer.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.bg_drop_menu_divider));
        setContentView(mContainer);
    }

    public void addSubMenuItem(final SubMenuItemView subMenuItemView) {
         if (mContainer != null) {
             mContainer.addView(subMenuItemView);
             subMenuItemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 @Instrumented
                 public void onClick(View v) {
                     VdsAgent.onClick(this, v);
                     if (mOnSubMenuClickListener != null) {
                         mOnSubMenuClickListener.onSubMenuClicked(subMenuItemView.getType());
                     }
                     dismiss();
                 }
             });

             requestLayout();
             invalidate();
         }
    }

    public void setOnSubMenuClickListener(ConfigActionBarDropMenuView.onSubMenuClickListener onSubMenuClickListener) {
        mOnSubMenuClickListener = onSubMenuClickListener;
    }

    public interface onSubMenuClickListener {
        void onSubMenuClicked(String type);
    }
}
