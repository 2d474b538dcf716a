package com.youzan.mobile.youzanke.medium.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class MultiSelectionDialogFragment_ extends MultiSelectionDialogFragment implements k.a.a.b.a_2 {
  public View rootView;

  public final k.a.a.b.c_2 injector = new k.a.a.b.c_2();

  public static MultiSelectionDialogFragmentBuilder newBuilder() {
    return new MultiSelectionDialogFragmentBuilder();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = rootView;
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    k.a.a.b.c_2 originalViewInjector = k.a.a.b.c_2.b;
    k.a.a.b.c_2.b = injector;
    MultiSelectionDialogFragment_.this.injectExtras();
    super.onCreate(savedInstanceState);
    k.a.a.b.c_2.b = originalViewInjector;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    this.rootView = super.onCreateView(inflater, container, bundle);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.a(this);
  }

  public final void injectExtras() {
  }

  public static class MultiSelectionDialogFragmentBuilder extends k.a.a.a.c_2<MultiSelectionDialogFragmentBuilder, MultiSelectionDialogFragment> {
    @Override
    public MultiSelectionDialogFragment a() {
      MultiSelectionDialogFragment_ fragment = new MultiSelectionDialogFragment_();
      fragment.setArguments(a);
      return fragment;
    }
  }
}
