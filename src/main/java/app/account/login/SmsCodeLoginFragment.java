/*
 * Shows the SMS-code login step for a phone number passed in the arguments. setupViews starts a
 * 60-second SmsCodeCountDownTimer, which shares canResend, countdownLabel and resendButton with
 * this fragment. Once the countdown ends, the resend button requests a new code through
 * CaptchaAPI, and ShowLoadingAction, HideLoadingAction and FetchCaptchaSubscriber call the static
 * helpers at the bottom to toggle loading and restart the countdown. A completed code goes to
 * LoginPresenter.loginWithSms, and the presenter reports back through the LoginView methods here.
 */
package app.account.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lifecycle.login.LoginPresenter;
import app.lifecycle.login.LoginView;
import a.a.h.l.c.b.fragment.BaseFragment;
import app.common.util.AppUtils;
import app.common.util.EventTracker;
import app.common.util.PhoneNumberUtils;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;
import com.youzan.mobile.youzanke.medium.view.PhoneCodeLayout;

public class SmsCodeLoginFragment extends BaseFragment implements LoginView {

  public LoginPresenter loginListener;
  public PhoneCodeLayout codeInput;
  public TextView sendToLabel;
  public TextView countdownLabel;
  public TextView resendButton;

  public String sourceTag;
  public String phoneNumber;
  public TextView tipView;
  public String tipText;

  public CountDownTimer countDownTimer;
  /**
   * Set true by each timer tick and false when the timer finishes; the resend click goes ahead
   * only while it is false.
   */
  public boolean canResend = true;

  /**
   * Set when the fragment binds a phone number after a WeChat or Kuaishou login.
   */
  public String bindToken;
  public String platform;

  /**
   * The bundle keys written here must match the ones onCreate reads.
   */
  public static SmsCodeLoginFragment newInstance(String phoneNumber, String tipText, String sourceTag,
                                                 String bindToken, String platform) {
    SmsCodeLoginFragment fragment = new SmsCodeLoginFragment();
    Bundle args = new Bundle();
    args.putString("phoneNumber", phoneNumber);
    args.putString("tipText", tipText);
    args.putString("sourceTag", sourceTag);
    args.putString("bindToken", bindToken);
    args.putString("platform", platform);
    fragment.setArguments(args);
    return fragment;
  }

  public final void startCountDown() {
    // Replaces the field with a fresh 60-second timer that ticks every second, so onDestroy
    // cancels the most recent one.
    countDownTimer = new SmsCodeCountDownTimer(this, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
    countDownTimer.start();
  }

  @Override public Context getContext() {
    // Returns the host activity, which is null once the fragment is detached.
    return getActivity();
  }

  public void setupViews() {
    // With no number there is nothing to send to, so the screen shows a toast and closes.
    if (StringUtils2.isEmpty(phoneNumber)) {
      ToastUtils.showToastResource(R.string.toast_error_double_clicked);
      finish();
      return;
    }
    SpannableStringBuilder sendToSpanText = new SpannableStringBuilder(phoneNumber);
    // The color span covers only the phone number. Its start is exclusive, so the prefix inserted
    // at index 0 below shifts the span instead of joining it.
    sendToSpanText.setSpan(
      new ForegroundColorSpan(ResourceUtils.getColor(R.color.font_content)),
      0,
      phoneNumber.length(),
      Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    sendToSpanText.insert(0, ResourceUtils.getString(R.string.sms_send_to) + " ");
    sendToLabel.setText(sendToSpanText);

    countDownTimer = new SmsCodeCountDownTimer(this, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
    countDownTimer.start();
    //重发短信
    resendButton.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Blocked while the countdown runs, because each tick sets canResend to true.
        if (!canResend) {
          showProgressBar();
          // Spaces are stripped from the stored number before the request; a true result restarts
          // the countdown through FetchCaptchaSubscriber.
          ZanAccount.services()
            .getService(CaptchaAPI.class)
            .fetchCaptcha(PhoneNumberUtils.removeSpaces(phoneNumber), "uic_login_without_password", "+86")
            .doOnSubscribe(new ShowLoadingAction(SmsCodeLoginFragment.this))
            .doOnTerminate(new HideLoadingAction(SmsCodeLoginFragment.this))
            .subscribe(new FetchCaptchaSubscriber(SmsCodeLoginFragment.this, getContext()));
        }
      }
    });
    // Hidden at first; the timer's onFinish makes it visible.
    resendButton.setVisibility(View.GONE);
    codeInput.setSmsCodeListener(new PhoneCodeLayout.CodeListener() {
      @Override public void onCodeSubmit(String code) {
        // Sends the number from the arguments together with the entered code.
        loginListener.loginWithSms(phoneNumber, code);
      }
    });
    tipView.setText(tipText);
    tipView.setVisibility(
      StringUtils2.isAllEmpty(new CharSequence[]{ tipText }) ? View.VISIBLE : View.GONE);
  }

  public void switchToPswLogin() {
    EventTracker.trackEventWithDesc(getActivity(), "password_login", "click",
      ResourceUtils.getString(R.string.evt_psw_login), "");
    PswLoginActivity_.intentBuilder(getActivity()).setPhoneNumber(phoneNumber).start();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setNeedBar(false);
    loginListener = new LoginPresenter(this);
    // With no arguments these fields stay null, and setupViews then closes the fragment.
    Bundle args = getArguments();
    if (args != null) {
      phoneNumber = args.getString("phoneNumber");
      tipText = args.getString("tipText");
      sourceTag = args.getString("sourceTag");
      bindToken = args.getString("bindToken");
      platform = args.getString("platform");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_sms_code_login, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    codeInput = view.findViewById(R.id.code_input);
    sendToLabel = view.findViewById(R.id.send_to_label);
    countdownLabel = view.findViewById(R.id.countdown_label);
    resendButton = view.findViewById(R.id.btn_resend);
    tipView = view.findViewById(R.id.tip_view);
    // All view lookups come before setupViews, which dereferences these fields.
    codeInput.completeListener = new CodeInputCompleteListener(this);
    View pswLogin = view.findViewById(R.id.btn_to_psw_login);
    pswLogin.setOnClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switchToPswLogin();
      }
    });
    setupViews();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancelling stops ticks from writing to the views after destruction.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    if (loginListener != null) {
      // Detaches this fragment from the presenter by clearing its view field.
      loginListener.view = null;
    }
  }

  @Override public void onPause() {
    super.onPause();
    AppUtils.hideKeyboard(getActivity());
  }

  @Override public void showLoading() {
    showProgressBar();
  }

  @Override public void onLoginSuccess() {
    finish();
  }

  @Override public void onLoginFailed() {
    if (codeInput != null) {
      // Clears the entered digits so the code can be typed again.
      codeInput.clear();
    }
  }

  @Override public void hideLoading() {
    hideProgressBar();
  }

  @Override public String getPageName() {
    return "sms_code_certify";
  }

  /**
   * Called by FetchCaptchaSubscriber after a successful resend to begin a new countdown.
   */
  public static void onCodeSent(SmsCodeLoginFragment fragment) {
    fragment.startCountDown();
  }

  /**
   * Used by FetchCaptchaSubscriber.onError; the next three helpers serve onCompleted and the two
   * Rx actions.
   */
  public static void hideLoadingOnStart(SmsCodeLoginFragment fragment) {
    fragment.hideProgressBar();
  }

  public static void hideLoadingOnComplete(SmsCodeLoginFragment fragment) {
    fragment.hideProgressBar();
  }

  public static void showLoadingOnAction(SmsCodeLoginFragment fragment) {
    fragment.showProgressBar();
  }

  public static void hideLoadingOnAction(SmsCodeLoginFragment fragment) {
    fragment.hideProgressBar();
  }
}
