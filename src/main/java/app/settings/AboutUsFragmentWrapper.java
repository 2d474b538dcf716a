/*
 * Concrete subclass that gives the about fragment its layout and view binding through the
 * AndroidAnnotations notifier. During onCreate it installs its own notifier, registers itself as
 * the listener, then restores the previous notifier. onCreateView inflates fragment_about when the
 * superclass returns no view. onViewCreated fires the notifier, which makes onViewChanged look up
 * the three views and then call initViews. onDestroyView drops every view reference, and builder()
 * is the way to get an instance with its arguments set.
 */
package app.settings;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.view.View;

public final class AboutUsFragmentWrapper extends AboutUsFragment implements HasViews, OnViewChangedListener {
    public android.view.View rootView;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is unset
        // then.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public final void registerInjector() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap makes registerInjector attach this fragment to its own notifier. Restoring
        // afterwards leaves the previously active notifier in place for others.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        registerInjector();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view from the superclass takes precedence. attachToRoot is false because the fragment
        // manager adds the view to the container.
        rootView= super.onCreateView(inflater,container,savedInstanceState);
        if(rootView == null){
            rootView = inflater.inflate(com.youzan.mobile.youzanke.R.layout.fragment_about, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are bound again on the next onViewChanged, so clearing them here does not break a
        // later view.
        this.rootView = null;
        this.versionText = null;
        this.youzanItem = null;
        this.versionItem = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.versionText = finder.<android.widget.TextView>internalFindViewById(com.youzan.mobile.youzanke.R.id.about_us_app_version_tv);
        this.youzanItem = finder.<com.youzan.mobile.youzanke.medium.view.ListItemButtonView>internalFindViewById(com.youzan.mobile.youzanke.R.id.about_us_youzan_official_web);
        this.versionItem = finder.<com.youzan.mobile.youzanke.medium.view.ListItemButtonView>internalFindViewById(com.youzan.mobile.youzanke.R.id.about_us_app_version);
        // initViews runs only after all three fields are assigned, because it sets content and
        // listeners on them.
        this.initViews();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, and rootView is already set by onCreateView, so the lookups in
        // onViewChanged find the views.
        injector.notifyViewChanged(this);
    }

    public static AboutUsFragmentBuilder builder() {
        return new AboutUsFragmentBuilder();
    }

    public static class AboutUsFragmentBuilder extends FragmentBuilder<AboutUsFragmentBuilder, AboutUsFragment> {

        @Override
        public AboutUsFragment build() {
            // The builder creates the wrapper rather than a bare AboutUsFragment, whose view
            // fields would never be bound.
            AboutUsFragment fragment = new AboutUsFragmentWrapper();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
