package com.taobao.weex.ui.view.listview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXRecyclerView extends RecyclerView {

    public WXRecyclerView(Context context) {
        super(context);
    }
}
