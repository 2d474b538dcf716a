/*
 * Binds the views of ShopManageFragment through the AndroidAnnotations view-changed mechanism.
 * During onCreate this fragment's own notifier is swapped in, so bindViews registers the fragment
 * with it. onCreateView keeps the root view and inflates frag_shop_manage when the base returns
 * none. onViewCreated then triggers onViewChanged, which looks up each view by id from the root
 * and calls initView. onDestroyView clears all bound references, and Builder creates instances
 * that carry arguments.
 */
package app.share.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ShopManageFragment that binds its views
 */
public final class ShopManageFragment2 extends ShopManageFragment implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; listeners registered while it is the current notifier are called from
     * onViewCreated.
     */
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    public View rootView;

    public ShopManageFragment2() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup made then yields
        // null views.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public final void bindViews() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes bindViews register on this fragment's notifier, and restoring the
        // previous notifier after super.onCreate keeps the registration from leaking into other
        // fragments being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        bindViews();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_shop_manage, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields drops references to the destroyed view tree, and the next
        // onViewChanged binds them again.
        rootView = null;
        swipeRefreshLayout = null;
        recyclerView = null;
        container = null;
        backImage = null;
        editHintText = null;
        selectedCountText = null;
        deleteText = null;
        upText = null;
        selectAllText = null;
        selectAllCheckBox = null;
        bottomBar = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        swipeRefreshLayout = finder.internalFindViewById(R.id.swipe_layout);
        recyclerView = finder.internalFindViewById(R.id.recycler_view);
        container = finder.internalFindViewById(R.id.recycler_container);
        backImage = finder.internalFindViewById(R.id.ic_back);
        editHintText = finder.internalFindViewById(R.id.tv_edit);
        selectedCountText = finder.internalFindViewById(R.id.tv_selected_num);
        deleteText = finder.internalFindViewById(R.id.btn_up);
        upText = finder.internalFindViewById(R.id.btn_all);
        selectAllText = finder.internalFindViewById(R.id.btn_delete);
        selectAllCheckBox = finder.internalFindViewById(R.id.all_check);
        bottomBar = finder.internalFindViewById(R.id.ll_bottom);
        // initView runs last, once every view field above has been assigned.
        initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static class Builder extends FragmentBuilder<Builder, ShopManageFragment> {

        @Override
        public ShopManageFragment build() {
            // build() returns the binding subclass typed as ShopManageFragment, carrying the
            // builder's args.
            ShopManageFragment fragment = new ShopManageFragment2();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
