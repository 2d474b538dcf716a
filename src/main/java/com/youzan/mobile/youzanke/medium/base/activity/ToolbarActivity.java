package com.youzan.mobile.youzanke.medium.base.activity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.loginguard.LoginGuard;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

/**
 * An activity with a toolbar (id toolbar, as the back/up bar) above its content (id frag_container). Screens
 * that need a logged-in user show the login overlay with {@link #showOverlay}; the login result comes back to
 * {@link #onLoginResult()}.
 */
public class ToolbarActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_LOGIN = 0x10;

    public Toolbar mToolbar;
    public LoginGuard mLoginGuard;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Fills the content once the views exist.
     */
    public void setupContent() {
    }

    /**
     * Called when the login opened by {@link #showOverlay} returns, logged in or not.
     */
    public void onLoginResult() {
    }

    public void showOverlay(LoginGuard guard) {
        mLoginGuard = guard;
        ToLoginActivity_.intentBuilder(this).startForResult(REQUEST_CODE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && mLoginGuard != null) {
            mLoginGuard = null;
            onLoginResult();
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
