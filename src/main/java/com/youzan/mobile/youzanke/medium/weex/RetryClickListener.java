/*
 * Holds the YZKWeexView whose error view uses this object as its retry callback.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.youzan.mobile.youzanke.medium.view.CommonErrorView;

public class RetryClickListener implements CommonErrorView.Callback {
    public final YZKWeexView weexView;

    public RetryClickListener(YZKWeexView view){
        weexView = view;
    }

}
