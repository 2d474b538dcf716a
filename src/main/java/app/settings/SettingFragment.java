/*
 * Extends SettingsFragment with view lookup and click wiring through the AndroidAnnotations
 * notifier API. onCreate registers the fragment as listener on its own notifier, and onCreateView
 * keeps the root view in contentView. onViewCreated then fires the notifier, so onViewChanged
 * looks up four settings rows through internalFindViewById and routes their clicks to rateApp,
 * openNoticeSettings, openAboutUs and confirmClearCache. Lookups work only between onCreateView
 * and onDestroyView, while contentView is set.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFragment extends SettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, and
     * every lookup then returns null.
     */
    public View contentView;
    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Registers with whichever notifier currently sits in the static slot, so it attaches to this
     * fragment's notifier only when called inside onCreate, after replaceNotifier.
     */
    public final void init() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns null instead of throwing when no view exists yet, so callers must null-check each
     * result, as onViewChanged does.
     */
    @Override public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    /**
     * The static current notifier holds this fragment's notifier only while init() and
     * super.onCreate() run. Restoring the previous value afterwards keeps other instances from
     * seeing this one.
     */
    @Override public void onCreate(Bundle bundle) {
        // 临时替换当前通知器，注册监听后恢复
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass is used when it supplies one; frag_setting is inflated only
        // as a fallback and is not attached to group here.
        contentView = super.onCreateView(inflater, group, bundle);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_setting, group, false);
        }
        return contentView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the fragment from holding the destroyed view hierarchy
        // while it has no view.
        contentView = null;
    }

    @Override public void onViewChanged(HasViews hasViews) {
        // Any of the four rows may be absent from the layout; a missing one is skipped, and the
        // others are still wired.
        View rateItem = hasViews.internalFindViewById(R.id.item_to_rate);
        View msgNotification = hasViews.internalFindViewById(R.id.btn_msg_notification);
        View aboutItem = hasViews.internalFindViewById(R.id.btn_about_us);
        View cacheItem = hasViews.internalFindViewById(R.id.btn_clean_web_cache);
        if (rateItem != null) {
            rateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Reports the click to the GrowingIO agent before the settings action runs.
                    VdsAgent.onClick(this, view);
                    SettingFragment.this.rateApp();
                }
            });
        }
        if (msgNotification != null) {
            msgNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    SettingFragment.this.openNoticeSettings();
                }
            });
        }
        if (aboutItem != null) {
            aboutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    SettingFragment.this.openAboutUs();
                }
            });
        }
        if (cacheItem != null) {
            cacheItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    SettingFragment.this.confirmClearCache();
                }
            });
        }
        // Runs after the listeners are bound, once per view-change notification, so the title is
        // set up again whenever the view is recreated.
        initTitle();
    }

    @Override public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged only after super.onViewCreated, when contentView is already set, so
        // the lookups see the inflated layout.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class SettingFragmentBuilder
            extends FragmentBuilder<SettingFragmentBuilder, SettingsFragment> {

        /**
         * Returns the concrete SettingFragment typed as SettingsFragment, with the builder's
         * accumulated arguments attached.
         */
        @Override public SettingsFragment build() {
            SettingFragment fragment = new SettingFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
