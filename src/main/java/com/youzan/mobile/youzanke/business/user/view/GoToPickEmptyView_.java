/*
 * Fills the empty-state view from the view_goto_pick layout. Each constructor registers the view
 * with its own notifier. The first onFinishInflate inflates the layout into the view, and the
 * notification that follows binds mHintView and connects btn_go_pick to onClickBtnGoHome. The
 * static build factories construct an instance and call onFinishInflate themselves, so views made
 * in code get their children. Views inflated from XML get that call from the framework.
 */
package com.youzan.mobile.youzanke.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoToPickEmptyView_
    extends GoToPickEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call, whether from build or from the framework, from
     * inflating the layout again.
     */
    public boolean alreadyInflated_ = false;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        return (T)findViewById(viewId);
    }

    public GoToPickEmptyView_(Context context) {
        super(context);
        init_();
    }

    public GoToPickEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GoToPickEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static GoToPickEmptyView build(Context context) {
        GoToPickEmptyView_ instance = new GoToPickEmptyView_(context);
        // Views created in code never get onFinishInflate from the framework, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    public static GoToPickEmptyView build(Context context, AttributeSet attrs) {
        GoToPickEmptyView_ instance = new GoToPickEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GoToPickEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GoToPickEmptyView_ instance = new GoToPickEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register this view, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_goto_pick, this);
            // Binding must follow the inflate, because the lookups in onViewChanged search this
            // view's new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mHintView = (TextView) hasViews.internalFindViewById(R.id.hint_text);
        View btnGoPick = hasViews.internalFindViewById(R.id.btn_go_pick);
        // If the layout has no btn_go_pick, no click handling is set up and the view still works.
        if (btnGoPick!= null) {
            btnGoPick.setOnClickListener(new OnClickListener() {


                @Override
                @Instrumented
                public void onClick(View view) {
                    // Reports the click to VdsAgent before running the home navigation.
                    VdsAgent.onClick(this, view);
                    onClickBtnGoHome();
                }

            }
            );
        }
    }

}
