package com.youzan.mobile.youzanke.business.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.message.center.MessageActivity;

import com.youzan.mobile.youzanke.R;

import k.a.a.a.d_2;
import k.a.a.b.c_2;

public final class MessageCenterActivity_ extends MessageActivity implements k.a.a.b.a_2, k.a.a.b.b_2 {
    public final c_2 activityHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousActivityHelper = c_2.b;
        c_2.b = this.activityHelper;
        // Must stay between the swap and the restore, so it runs while c_2.b holds this activity's
        // helper.
        injectDependencies();
        super.onCreate(savedInstanceState);
        c_2.b = previousActivityHelper;
        // act_common is set after the restore. Each setContentView overload then passes the
        // activity to the helper.
        setContentView(R.layout.act_common);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cast selects the a(...) overload for k.a.a.b.a_2. This class also implements
        // k.a.a.b.b_2, so an uncast call could match both.
        activityHelper.a((k.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.a((k.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.a((k.a.a.b.a_2) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public final void injectDependencies() {
        c_2.a((k.a.a.b.b_2) this);
    }

    @Override
    public void onViewChanged(k.a.a.b.a_2 hasViews) {
        setupContent();
    }

    public static class IntentBuilder extends k.a.a.a.a_2<IntentBuilder> {
        public Fragment fragment;

        public IntentBuilder(Context ctx) {
            super(ctx, MessageCenterActivity_.class);
        }

        @Override
        public d_2 b(int requestCode) {
            // As in the other builders: a fragment comes first, then an Activity context with the
            // request code, else a plain start that ignores it.
            if (fragment != null) {
                fragment.startActivityForResult(b, requestCode);
            } else if (a instanceof Activity) {
                c.g.a.a_2.a((Activity) a, b, requestCode, c_4);
            } else {
                a.startActivity(b);
            }

            return new d_2(a);
        }
    }
}
