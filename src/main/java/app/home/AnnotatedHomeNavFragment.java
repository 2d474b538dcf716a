/*
 * Subclass of HomeNavFragment that ties it into the AndroidAnnotations view-injection callbacks
 * and is created through a FragmentBuilder. onCreateView stores the inflated root, which
 * internalFindViewById searches until onDestroyView clears it. onViewCreated then tells the
 * injector that the views changed, so listeners registered while the injector was current during
 * onCreate can bind to them.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Keeps the root view so the OnViewChangedNotifier can look up views through internalFindViewById.
 */
public final class AnnotatedHomeNavFragment extends HomeNavFragment implements HasViews {
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view to search, so lookups
        // return null instead of throwing.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    public View rootView;

    public AnnotatedHomeNavFragment() {
        super();
    }

    public static HomeNavFragmentBuilder builder() {
        return new HomeNavFragmentBuilder();
    }

    public final void initViews() {

    }

    // Installs this fragment's injector as the current one while the base class is created.
    @Override public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initViews();
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back means views in components created later are not
        // reported to this fragment's injector.
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static class HomeNavFragmentBuilder extends FragmentBuilder<HomeNavFragmentBuilder, HomeNavFragment> {

        @Override public HomeNavFragment build() {
            // Builds the annotated subclass rather than HomeNavFragment itself, so the injector
            // hooks above run; the FragmentBuilder base collects args.
            HomeNavFragment fragment = new AnnotatedHomeNavFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }
}
