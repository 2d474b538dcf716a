/*
 * Tab container holding up to five child BaseFragments in the child fragment manager, each paired
 * by index with a TabIndicatorItem laid out in indicatorLayout. addTab appends a fragment and its
 * indicator, tagging the indicator with its index. A click on the indicator calls selectTab, which
 * hides the current tab, adds the chosen fragment on first use, shows it, marks its indicator,
 * commits at once and then sends visibility hints. onViewCreated must run before addTab, because
 * it sets indicatorLayout.
 */
package a.a.h.l.c.b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.util.EventTracker;
import app.common.util.StringUtils2;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.tabIndicator.TabIndicatorItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends BaseFragment {

	public List<TabIndicatorItem> indicatorItems = new ArrayList<>();
	public List<BaseFragment> fragments = new ArrayList<>();
	/**
	 * Index into fragments of the tab being shown. getCurrentFragment returns null while this
	 * index is out of range, for example before any tab is added.
	 */
	public int currentIndex = 0;
	public LinearLayout indicatorLayout;
	public TabChangeListener tabChangeListener;
	/**
	 * Last tab chosen by a click; it stays -1 until the first click.
	 */
	public int lastSelectedIndex = -1;
	public TabSelectCallback tabSelectCallback;

	public BaseFragment getFragment(int index) {
		if (index < fragments.size()) {
			return fragments.get(index);
		} else {
			return null;
		}
	}

	public void selectTab(int selectIndex) {
		// Indices past the last tab are ignored. indicatorItems must hold an item at every index
		// that fragments does.
		if (selectIndex >= fragments.size()) return;

		BaseFragment fragment = fragments.get(selectIndex);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment != null && currentFragment.isAdded() && isAdded()) {
			// hide the current fragment (op 4)
			transaction.hide(currentFragment);
			
			currentFragment.onFragmentVisibleHint(false);
		}

		if (!fragment.isAdded()) {
			// The page-name tag is also checked, so a fragment already in the manager under that
			// tag is not added a second time.
			if (fragmentManager.findFragmentByTag(fragment.getPageName()) == null) {
				try {
					// add the fragment with its page name as tag (op 1)
					transaction.add(getTabContentId(), fragment, fragment.getPageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Selecting the current tab again hides and shows the same fragment in one transaction,
		// sending it a false hint and then a true one.
		transaction.show(fragment);
		currentIndex = selectIndex;
		for (TabIndicatorItem indicatorItem : indicatorItems) {
			indicatorItem.setSelected(false);
		}
		fragment.onChange();
		indicatorItems.get(selectIndex).setSelected(true);
		// The commit is skipped once the activity is finishing. Otherwise
		// executePendingTransactions applies it at once, so the fragment is added before the
		// visible hint below.
		if (!getActivity().isFinishing()) {
			transaction.commit();
			getChildFragmentManager().executePendingTransactions();
		}
		if (isAdded()){
			fragment.onFragmentVisibleHint(true, getActivity()); 
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentIndex < fragments.size()? fragments.get(currentIndex) : null;
	}

	public TabIndicatorItem createTabItem() {
		return new TabIndicatorItem(getActivity());
	}

	public void refreshIndicator() {
		for (TabIndicatorItem indicatorItem : indicatorItems) {
			indicatorItem.reset();
		}

		indicatorLayout.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getCurrentFragment() != null) {
		  getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the layout's root are not resolved
		// against the container.
		return inflater.inflate(R.layout.frag_base_custom_tab, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(indicatorItems != null) {
			for(int i = 0; i < indicatorItems.size(); i++) {
				TabIndicatorItem indicatorItem = indicatorItems.get(i);
				if(indicatorItem != null) {
					indicatorItem.setOnRefreshListener(null);
				}
			}
		}
	}

	@Override
	public void onFragmentVisibleHint(boolean isVisible) {
		// Runs the base tracking for this fragment, then passes the same hint to the child being
		// shown.
		super.onFragmentVisibleHint(isVisible);
		if (getCurrentFragment() != null) {
				getCurrentFragment().onFragmentVisibleHint(isVisible);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Does not call super, so BaseFragment's root_view tag and immersion bar are not applied
		// here.
		indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
	}

	public void setTabSelectCallback(TabSelectCallback selectCallback) {
		tabSelectCallback = selectCallback;
	}

	public void addTab(BaseFragment fragment) {
		addTabWithListener(fragment, null);
	}

	public void addTabWithListener(BaseFragment fragment, TabIndicatorItem.OnRefreshListener listener) {
		if (fragments != null) {
			// At most five tabs; a sixth call returns before any indicator is created.
			if (fragments.size() < 5) {
				fragments.add(fragment);
			} else {
				return;
			}
		}

		TabIndicatorItem indicatorItem = createTabItem();
		indicatorItem.setTitle(fragment.getTitle());

		indicatorItem.setIcon(fragment.getIcon());
		indicatorItem.setOnRefreshListener(listener);
		// The tag is the new fragment's index; for example, the third tab gets 2, which the click
		// listener reads back for selectTab.
		indicatorItem.setTag(fragments.size() - 1);
		indicatorItems.add(indicatorItem);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Equal weights split the row evenly between the indicators.
		params.weight = 1;
		indicatorLayout.addView(indicatorItem, params);

		indicatorItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				int index = (Integer)indicatorItem.getTag();
				selectTab(index);

				if (tabSelectCallback != null) {
					// The click is tracked only when the callback names a page. The description is
					// the tab's title, or that page name when no fragment exists at the index.
					String pageName =tabSelectCallback.pageNameAt(index);
					if (StringUtils2.isNoneEmpty(new CharSequence[]{pageName})) {
						EventTracker.trackEventWithDesc(getActivity(), pageName, "click", getFragment(index) != null ? getFragment(index).getTitle() : pageName, "home");
					}
				}

				if(lastSelectedIndex == index) {
					if(tabChangeListener != null) {

					}
				}else{
					lastSelectedIndex = index;
				}
			}
		});

	}

	@Override
	public String getPageName() {
		return "";
	}


	public interface TabChangeListener{
	}

	public interface TabSelectCallback{
		public String pageNameAt(int index);
	}

	public int getTabContentId(){
		return R.id.tab_content;
	}
}
