/*
 * Subclass used with AndroidAnnotations that tracks the fragment's root view and runs the
 * library's view-injection hooks around the parent's lifecycle. During onCreate it temporarily
 * installs its own OnViewChangedNotifier and restores the previous one afterwards. Once the view
 * exists, it notifies listeners through that notifier. The nested builder creates instances
 * through FragmentBuilder and copies the builder's arguments bundle onto each new fragment.
 */
package com.youzan.mobile.youzanke.medium.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiSelectionDialogFragment_ extends MultiSelectionDialogFragment implements HasViews {
  public View rootView;

  public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  public static MultiSelectionDialogFragmentBuilder newBuilder() {
    return new MultiSelectionDialogFragmentBuilder();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever there is no root view, that is, before onCreateView or after
    // onDestroyView.
    View view = rootView;
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap is undone after super.onCreate so that later code gets the previous notifier back.
    OnViewChangedNotifier originalViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
    MultiSelectionDialogFragment_.this.injectExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(originalViewInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    this.rootView = super.onCreateView(inflater, container, bundle);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById stops returning views from a destroyed hierarchy.
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  /**
   * Empty because this class reads no extras from its arguments.
   */
  public final void injectExtras() {
  }

  public static class MultiSelectionDialogFragmentBuilder extends FragmentBuilder<MultiSelectionDialogFragmentBuilder, MultiSelectionDialogFragment> {
    @Override
    public MultiSelectionDialogFragment build() {
      MultiSelectionDialogFragment_ fragment = new MultiSelectionDialogFragment_();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
