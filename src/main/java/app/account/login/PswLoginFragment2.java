/*
 * Binds the password-login layout to the fields inherited from PasswordLoginFragment through an
 * OnViewChangedNotifier. readArguments registers this fragment on the notifier, onViewCreated
 * fires it, and onViewChanged looks up the views, attaches click handlers and calls setupInputs.
 * Arguments come from PswLoginFragmentBuilder, and its initPhoneNumber value becomes presetPhone.
 * onDestroyView drops the view references so none of them outlives the view tree.
 */
package app.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.MarsEditorView;
import com.youzan.mobile.youzanke.medium.view.PhoneNumberEditView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PswLoginFragment2 extends PasswordLoginFragment implements HasViews, OnViewChangedListener {

	public View rootView;
	public final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
	public static PswLoginFragmentBuilder newBuilder() {
		return new PswLoginFragmentBuilder();
	}

	/**
	 * Must run while this fragment's notifier is installed, which onCreate arranges, so the
	 * registration goes to viewHelper. A missing bundle or key leaves presetPhone unchanged.
	 */
	public final void readArguments() {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		Bundle args = this.getArguments();
		if ((args != null)) {
			if (args.containsKey("initPhoneNumber")) {
				this.presetPhone = args.getString("initPhoneNumber");
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, which is why onViewChanged
		// null-checks the views before using them.
		return (T) (rootView == null ? null : rootView.findViewById(id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier viewHelper = this.viewHelper;
		// replaceNotifier returns the notifier that was installed before, so it can be restored
		// after super.onCreate and this fragment's notifier is in place only during its own
		// creation.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
		readArguments();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used if it supplies one; otherwise the frag_psw_login layout is
		// inflated here.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_psw_login, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these stops the fragment from holding the destroyed view hierarchy until the
		// next onCreateView.
		rootView = null;
		submitButton = null;
		phoneInput = null;
		passwordInput = null;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		submitButton = hasViews.internalFindViewById(R.id.btn_login);
		phoneInput = (PhoneNumberEditView) hasViews.internalFindViewById(R.id.phone_input);
		passwordInput = (MarsEditorView) hasViews.internalFindViewById(R.id.psw_input);
		View btn_forget_psw = hasViews.internalFindViewById(R.id.btn_forget_psw);
		View btn_to_smscode_login = hasViews.internalFindViewById(R.id.btn_to_smscode_login);
		View user_agree = hasViews.internalFindViewById(R.id.user_agree);
		// Each listener is attached only if its view exists in the layout; a missing id leaves
		// that action unwired.
		TextView submitBtn = this.submitButton;
		if (submitBtn != null) {
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					PswLoginFragment2.this.submitLogin();
				}
			});
		}
		if (btn_forget_psw != null) {
			btn_forget_psw.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					PswLoginFragment2.this.openForgetPassword();
				}
			});
		}
		if (btn_to_smscode_login != null) {
			btn_to_smscode_login.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					PswLoginFragment2.this.openPhoneLogin();
				}
			});
		}
		if (user_agree != null) {
			user_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					PswLoginFragment2.this.openUserAgreement();
				}
			});
		}
		// Called last, so the inherited input fields are already assigned when setupInputs uses
		// them.
		setupInputs();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged now that rootView is set and view lookups can succeed.
		viewHelper.notifyViewChanged(this);
	}

	public static class PswLoginFragmentBuilder extends FragmentBuilder<PswLoginFragmentBuilder, PasswordLoginFragment> {
		@Override
		public PasswordLoginFragment build() {
			// Builds the concrete subclass so the view binding above runs, while callers see the
			// PasswordLoginFragment type.
			PswLoginFragment2 fragment = new PswLoginFragment2();
			fragment.setArguments(args);
			return fragment;
		}

		public PswLoginFragmentBuilder setInitPhoneNumber(String initPhoneNumber) {
			// Stored under the same key that readArguments looks for.
			args.putString("initPhoneNumber", initPhoneNumber);
			return this;
		}
	}

}
