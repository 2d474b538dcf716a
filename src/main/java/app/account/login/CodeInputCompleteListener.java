package app.account.login;

/**
 * The PhoneCodeLayout's complete listener: when the last code box is filled, the text watcher
 * sends the login (or phone binding) for this fragment's phone number.
 */
public class CodeInputCompleteListener {

    public final SmsCodeLoginFragment fragment;

    public CodeInputCompleteListener(SmsCodeLoginFragment fragment) {
        this.fragment = fragment;
    }
}
