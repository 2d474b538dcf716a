package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taobao.weex.ui.view.listview.WXRecyclerView;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class BounceRecyclerView extends FrameLayout {

    private final WXRecyclerView innerView;

    public BounceRecyclerView(Context context) {
        super(context);
        innerView = new WXRecyclerView(context);
        innerView.setLayoutManager(new LinearLayoutManager(context));
        addView(innerView);
    }

    public WXRecyclerView getInnerView() {
        return innerView;
    }
}
