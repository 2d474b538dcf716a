/*
 * Binds UserDetailFragment to its layout. It inflates the profile layout, finds the avatar and
 * list-item views, wires each button to the matching parent handler and then loads the user.
 * Binding uses the view-change notifier: onCreate registers this fragment with its own notifier,
 * and onViewCreated fires it, which runs onViewChanged. newBuilder returns a builder that creates
 * this class with its arguments set.
 */
package app.user.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.ListItemButtonView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Layout-backed {@link UserDetailFragment} that binds its views and click handlers.
 */
public final class UserDetailLayoutFragment extends UserDetailFragment implements HasViews, OnViewChangedListener {
  /**
   * Root of the current view; while it is null every lookup through internalFindViewById returns
   * null.
   */
  public View rootView;
  /**
   * Notifier owned by this fragment; bindViews adds the fragment to it during onCreate.
   */
  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @SuppressWarnings("Convert2MethodRef")
  public static UserDetailLayoutFragmentBuilder newBuilder() {
    return new UserDetailLayoutFragmentBuilder();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The global notifier is swapped for viewBinder so that bindViews registers on viewBinder; the
    // previous notifier is restored after super.onCreate, which hides the bar and creates the
    // account service.
    OnViewChangedNotifier lastSpec = OnViewChangedNotifier.replaceNotifier(viewBinder);
    bindViews();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(lastSpec);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent is used first; otherwise the profile layout is inflated
    // without attaching it to container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      rootView = inflater.inflate(R.layout.frag_user_info_detail, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every view bound in onViewChanged is cleared, so the next onViewCreated binds the new view
    // from scratch.
    rootView = null;
    avatarView = null;
    accountItem = null;
    nicknameItem = null;
    genderItem = null;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    avatarView = (CircleImageView) finder.internalFindViewById(R.id.user_avatar);
    accountItem = (ListItemButtonView) finder.internalFindViewById(R.id.item_user_account);
    nicknameItem = (ListItemButtonView) finder.internalFindViewById(R.id.item_user_nickname);
    genderItem = (ListItemButtonView) finder.internalFindViewById(R.id.item_user_gender);
    // These buttons are only needed for their click listeners, so they stay local instead of
    // becoming fields.
    View avatarLayout = finder.internalFindViewById(R.id.settings_my_account_avatar_layout);
    View changePasswordButton = finder.internalFindViewById(R.id.btn_change_password);
    View addressButton = finder.internalFindViewById(R.id.btn_user_address);
    View toDieButton = finder.internalFindViewById(R.id.btn_to_die);
    View logoutButton = finder.internalFindViewById(R.id.btn_logout);
    View systemSettingsButton = finder.internalFindViewById(R.id.user_info_system_settings);
    View userAgreementButton = finder.internalFindViewById(R.id.user_agree);
    // Each lookup may return null when an id is absent, and listeners are attached only to views
    // that were found.
    if (avatarLayout != null) {
      avatarLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.onAvatarClick();
        }
      });
    }
    // The nickname row is both a bound field and its own click target.
    if (nicknameItem != null) {
      nicknameItem.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.onNicknameClick();
        }
      });
    }
    if (changePasswordButton != null) {
      changePasswordButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.openForgetPassword();
        }
      });
    }
    if (addressButton != null) {
      addressButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.openTradeAddress();
        }
      });
    }
    if (toDieButton != null) {
      toDieButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.showCancelAccountDialog();
        }
      });
    }
    if (logoutButton != null) {
      logoutButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.showLogoutDialog();
        }
      });
    }
    if (systemSettingsButton != null) {
      systemSettingsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.openSystemSettings();
        }
      });
    }
    if (userAgreementButton != null) {
      userAgreementButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
          VdsAgent.onClick(this, view);
          UserDetailLayoutFragment.this.openUserAgreement();
        }
      });
    }
    // Runs after the fields above are assigned, because showUserInfo writes into them.
    super.loadUserInfo();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged with this fragment as finder, so lookups go through the rootView set in
    // onCreateView.
    this.viewBinder.notifyViewChanged(this);
  }

  public final void bindViews() {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Typed on the parent class; build() creates this layout-bound subclass and attaches the
   * builder's args.
   */
  public static class UserDetailLayoutFragmentBuilder extends FragmentBuilder<UserDetailLayoutFragmentBuilder, UserDetailFragment> {
    @Override
    public UserDetailFragment build() {
      UserDetailFragment fragment = new UserDetailLayoutFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
