/*
 * Screen for editing one value. It reads its labels and the value's key and type from the
 * launching Intent, copies them onto a ValueInputFragment and shows that fragment in the
 * frag_container slot. The fragment is kept in editFragment so that back handling and teardown can
 * hide its keyboard and ask whether the value changed. Leaving with a changed value asks for
 * confirmation first, while an unchanged value leaves directly. The toolbar's home button follows
 * the same path as the back key.
 */
package com.youzan.mobile.youzanke.medium.component;

import app.common.util.DialogHelper;
import app.ui.valueinput.ValueInputFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.base.activity.ToolbarActivity;

public class ItemValueEditActivity extends ToolbarActivity {

    /**
     * Intent extra keys a caller uses to configure this screen; VALUE_TYPE is read as an int and
     * the rest as strings.
     */
    public static final String DEFAULT_VALUE_TIP = "default_value";
    public static final String VALUE_TIP = "value_tip";
    public static final String HINT = "hint_text";
    public static final String VALUE_TITLE = "value_title";
    public static final String VALUE_KEY = "value_key";
    public static final String VALUE_TYPE = "value_type";
    public String defaultValue;
    public String valueTip;
    public String valueKey;

    public ValueInputFragment editFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_common);

        Intent data = getIntent();
        // When an extra is absent, defaultValue and valueTip stay null, while hint and title fall
        // back to empty strings.
        if (data.hasExtra(DEFAULT_VALUE_TIP)) {
            defaultValue = data.getStringExtra(DEFAULT_VALUE_TIP);
        }
        if (data.hasExtra(VALUE_TIP)) {
            valueTip = data.getStringExtra(VALUE_TIP);
        }
        String hint = "";
        if (data.hasExtra(HINT)) {
            hint = data.getStringExtra(HINT);
        }
        String title = "";
        if (data.hasExtra(VALUE_TITLE)) {
            title = data.getStringExtra(VALUE_TITLE);
            // The screen title changes only when a title extra is present.
            setTitle(title);
        }
        valueKey = data.getStringExtra(VALUE_KEY);
        // A missing type defaults to 0.
        int type = data.getIntExtra(VALUE_TYPE, 0);

        ValueInputFragment fragment = new ValueInputFragment();
        fragment.defaultValue = defaultValue;
        fragment.title = title;
        fragment.valueTip = valueTip;
        fragment.hint = hint;
        fragment.type = type;
        fragment.valueKey = valueKey;
        editFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment already occupies the container, so a recreated
        // activity shows a single editor.
        transaction.replace(R.id.frag_container, editFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        editFragment.hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        editFragment.hideKeyboard();
        // Only a changed value brings up the confirm dialog. Its positive button finishes the
        // activity, and no negative button is set, so dismissing the dialog keeps the user
        // editing.
        if (!editFragment.isValueUnchanged()) {
            // No dialog is shown once the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = DialogHelper.createDialogFromResId(this, R.string.confirm_edit_value);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    finish();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home (up) arrow is routed through onBackPressed so it gets the same unsaved-change
        // check, and it is reported to VdsAgent as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }
}
