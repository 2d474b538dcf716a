/*
 * Puts a PswLoginFragment2, built with the number held in phone, into the act_login_host layout's
 * frag_container.
 */
package app.account.login;

import android.os.Bundle;

import app.ui.core.activity.BaseActivity2;

import com.youzan.mobile.youzanke.R;

/**
 * Hosts the password login for the phone number it was started with.
 */
public class PswLoginActivity extends BaseActivity2 {

    public String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_host);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already there, and adding another would stack a second form.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, PswLoginFragment2.newBuilder().setInitPhoneNumber(phone).build())
                    .commit();
        }
    }
}
