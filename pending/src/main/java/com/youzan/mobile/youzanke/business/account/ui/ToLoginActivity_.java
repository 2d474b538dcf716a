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

import k.a.a.a.d_2;
import k.a.a.b.c_2;

/**
 * Also a b_2, so it receives onViewChanged and wires the login buttons' click handlers there.
 */
public final class ToLoginActivity_ extends ToLoginActivity
    implements k.a.a.b.a_2, k.a.a.b.b_2
{
    public final c_2 injector = new c_2();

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
     * Runs before super.onCreate, so it is in place before the parent sets its content.
     */
    public final void injectViews() {
        c_2.a((k.a.a.b.b_2) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.b holds this injector only while super.onCreate runs, and its old value is restored
        // after.
        c_2 oldContext_ = c_2.b;
        c_2.b = injector;
        injectViews();
        super.onCreate(savedInstanceState);
        c_2.b = oldContext_;
    }

    /**
     * Any id missing from the current layout yields null, and that button then gets no listener.
     * Each click reports to VdsAgent before calling the handler.
     */
    @Override
    public void onViewChanged(k.a.a.b.a_2 hasViews) {
        TextView titleView;
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_view));
        kwaiLoginView = hasViews.internalFindViewById(R.id.btn_login_with_ks);
        phoneLoginView = hasViews.internalFindViewById(R.id.layout_phone_login);
        wxLoginView = hasViews.internalFindViewById(R.id.btn_wx_login);
        // btn_login_with_phone calls openPhoneLogin, while layout_phone_login above calls
        // onPhoneLoginClick. The two handlers are different.
        otherLoginView = hasViews.internalFindViewById(R.id.btn_login_with_phone);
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
     * The cast is to a_2 because this class is also a b_2, so the call resolves in its a_2 form.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.a((k.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((k.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a((k.a.a.b.a_2) this);
    }

    public static class ToLoginIntentBuilder
        extends k.a.a.a.a_2< ToLoginIntentBuilder >
    {

        public Fragment fragment;

        public ToLoginIntentBuilder(Context context) {
            super(context, ToLoginActivity_.class);
        }

        /**
         * The fragment wins, taking flags as its request code. A non-Activity context uses plain
         * startActivity, which ignores flags.
         */
        @Override
        public d_2 b(int flags) {
            if (fragment!= null) {
                fragment.startActivityForResult(b, flags);
            } else
            if (a instanceof Activity) {
                c.g.a.a_2.a(((Activity) a), b, flags, c_4);
            } else {
                a.startActivity(b);
            }
            return new d_2(a);
        }
    }

}
