/*
 * Phone-number screen: a button click requests a login SMS code for the typed number, and only a
 * true reply shows a toast and swaps in the code entry fragment on the back stack. Subclasses
 * change which code fragment is built by overriding createCodeFragment.
 */
package app.account.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.common.util.PhoneNumberUtils;
import app.common.util.ToastUtils;
import app.network.subscriber.BaseSubscriber;
import app.ui.core.activity.BaseActivity2;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.youzanke.R;

/**
 * Phone-number entry: sends the login SMS code, then shows SmsCodeLoginFragment for the code.
 */
public class PhoneLoginActivity extends BaseActivity2 {

    public EditText phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_login);
        phoneInput = findViewById(R.id.phone_input);
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the instrumentation agent before the code request
                // starts.
                VdsAgent.onClick(this, v);
                sendCode();
            }
        });
    }

    public void sendCode() {
        // The typed text is kept as is for the code fragment; spaces are removed only for the
        // request, which is sent with country code +86.
        final String phone = phoneInput.getText().toString();
        ZanAccount.services()
                .getService(CaptchaAPI.class)
                .fetchCaptcha(PhoneNumberUtils.removeSpaces(phone), "uic_login_without_password", "+86")
                .subscribe(new BaseSubscriber<Boolean>(this) {
                    @Override
                    public void onNext(Boolean sent) {
                        // A false reply does nothing here, leaving the user on this screen.
                        if (sent) {
                            ToastUtils.showToastResource(R.string.sms_code_send);
                            showCodeInput(phone);
                        }
                    }
                });
    }

    public void showCodeInput(String phone) {
        // addToBackStack lets back return from the code entry to this phone entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frag_container, createCodeFragment(phone))
                .addToBackStack(null)
                .commit();
    }

    /**
     * BindPhoneHostActivity overrides this to pass its login token and type with the bind_phone
     * scene; here both are null.
     */
    public SmsCodeLoginFragment createCodeFragment(String phone) {
        return SmsCodeLoginFragment.newInstance(phone, null, "phone_login", null, null);
    }
}
