package com.youzan.mobile.youzanke.medium.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ui.core.FragmentCache;
import app.ui.core.activity.BaseActivity2;

import com.youzan.mobile.youzanke.R;

/**
 * Shows one fragment as a screen of its own: the fragment a BaseFragment cached under the "key_fragment" extra
 * goes into frag_container, under a toolbar that "key_show_action_bar" (default true) shows or hides.
 */
public class GeneralActivity extends BaseActivity2 {

    public static final String KEY_FRAGMENT = "key_fragment";
    public static final String KEY_SHOW_ACTION_BAR = "key_show_action_bar";

    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        if (!getIntent().getBooleanExtra(KEY_SHOW_ACTION_BAR, true)) {
            hideToolbar();
        }
        Fragment fragment = FragmentCache.takeFragment(getIntent().getStringExtra(KEY_FRAGMENT));
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commit();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Results of requests the fragment started through this activity (the image pickers) go to that fragment;
     * requests the fragment started itself come back to it through the fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
