/*
 * Tab container built on FragmentTabHost, set up in onViewCreated with the child fragment manager
 * and the realtabcontent container. The current child is found by taking the tag at the tab host's
 * current index in tabTags and looking it up in the child fragment manager. tabTags must therefore
 * list the tags in the same order in which tabs are added.
 */
package a.a.h.l.c.b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.youzan.mobile.youzanke.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TabHostFragment extends BaseFragment {

	public List<String> tabTags = new ArrayList<>();

	public FragmentTabHost tabHost;

	public TabHostFragment() {
		new ArrayList<>();
	}

	public BaseFragment getCurrentFragment() {
		// Needs onViewCreated to have set tabHost, and tabTags must hold an entry at the current
		// tab index. A tag with no matching fragment yields null.
		return (BaseFragment)getChildFragmentManager().findFragmentByTag(tabTags.get(tabHost.getCurrentTab()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getCurrentFragment() != null) {
			getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_base_host_tab, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		tabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		// No dividers are drawn between tabs.
		tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
	}

	@Override
	public String getPageName() {
		return "";
	}
}
