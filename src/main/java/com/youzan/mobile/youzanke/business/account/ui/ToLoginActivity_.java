/*
 * AndroidAnnotations subclass of ToLoginActivity that binds four login entries of its layout to
 * the parent's handlers. During onCreate it registers itself with its own injector while that
 * injector is the current notifier. Each later setContentView fires the injector, which calls
 * onViewChanged, where the views are looked up and click listeners are attached. If content were
 * set before that registration, that layout would get no handlers. Callers start it through
 * intentBuilder, which sets no extras.
 */
package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.ToLoginActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

/**
 * Also an OnViewChangedListener, so it receives onViewChanged and wires the login buttons' click handlers there.
 */
public final class ToLoginActivity_ extends ToLoginActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Holds the listener registered in injectViews and calls it after each setContentView.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ToLoginActivity_() {
    }

    public static ToLoginIntentBuilder intentBuilder(Context context) {
        return new ToLoginIntentBuilder(context);
    }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, which is why onCreate
     * calls this only after swapping injector in.
     */
    public final void injectViews() {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier holds this injector only while super.onCreate runs, and its old value is restored
        // after.
        OnViewChangedNotifier oldContext_ = OnViewChangedNotifier.replaceNotifier(injector);
        injectViews();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldContext_);
    }

    /**
     * Runs on every setContentView, so the fields are reassigned to the new layout's views each
     * time; a view missing from the layout leaves its field null and gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        TextView titleView;
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_view));
        kwaiLoginView = hasViews.internalFindViewById(R.id.btn_login_with_ks);
        phoneLoginView = hasViews.internalFindViewById(R.id.layout_phone_login);
        wxLoginView = hasViews.internalFindViewById(R.id.btn_wx_login);
        otherLoginView = hasViews.internalFindViewById(R.id.btn_login_with_phone);
        // layout_phone_login calls onPhoneLoginClick, while btn_login_with_phone calls
        // openPhoneLogin; each handler first reports the click to VdsAgent.
        if (phoneLoginView!= null) {
            phoneLoginView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ToLoginActivity_.this.onPhoneLoginClick();
                }

            }
            );
        }
        if (otherLoginView!= null) {
            otherLoginView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ToLoginActivity_.this.openPhoneLogin();
                }
            }
            );
        }
        // btn_login_with_ks leads to kwaiLogin and btn_wx_login leads to wechatLogin.
        if (kwaiLoginView!= null) {
            kwaiLoginView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ToLoginActivity_.this.kwaiLogin();
                }
            }
            );
        }
        if (wxLoginView!= null) {
            wxLoginView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ToLoginActivity_.this.wechatLogin();
                }
            }
            );
        }
    }

    /**
     * The cast is to HasViews because this class is also an OnViewChangedListener.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static class ToLoginIntentBuilder
        extends ActivityIntentBuilder< ToLoginIntentBuilder >
    {

        /**
         * When set, the screen is started from this fragment, so the fragment's onActivityResult
         * receives the result.
         */
        public Fragment fragment;

        public ToLoginIntentBuilder(Context context) {
            super(context, ToLoginActivity_.class);
        }

        /**
         * The int is used as the request code; a set fragment takes priority, then an Activity
         * context with lastOptions, and any other context falls back to startActivity with no
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int flags) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, flags);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, flags, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }

}
