package app.account.login;

/**
 * Phone binding after a WeChat or Kuaishou login: the same phone and SMS code entry, with the
 * login token and platform handed to the code fragment.
 */
public class BindPhoneHostActivity extends PhoneLoginActivity {

    public String loginToken;
    public String loginType;

    @Override
    public SmsCodeLoginFragment createCodeFragment(String phone) {
        return SmsCodeLoginFragment.newInstance(phone, null, "bind_phone", loginToken, loginType);
    }
}
