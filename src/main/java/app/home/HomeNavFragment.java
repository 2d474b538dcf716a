/*
 * Bottom-tab container for the main screen. It adds home, found and user-center tabs, maps tab
 * names to indices in both directions, and refreshes the tab indicator when the cart count
 * changes. A page request that arrives before any tab fragment is current is kept in pendingPage
 * and checked again after the view is built. Once a request is handled, only the listed shop and
 * goods actions switch to the like tab. The fragment registers with the event bus on attach and
 * unregisters on destroy.
 */
package app.home;

import app.home2.HomeFragment;
import app.found.FoundFragment;
import app.user.profile.UserCenterFragment;
import a.a.h.l.c.b.fragment.BaseFragment;
import a.a.h.l.c.b.fragment.BaseTabFragment;
import app.common.util.EventBus;
import app.common.util.StringUtils2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.fragment.WebViewFragment;
import com.youzan.mobile.youzanke.medium.event.CartNumChangedEvent;

public class HomeNavFragment extends BaseTabFragment {

    private static final String TAB_HOME = "home";
    private static final String TAB_FOUND = "found";
    private static final String TAB_UC = "uc";
    private static final String TAB_LIKE = "like";
    private static final String TAB_CART = "cart";
    private static final String TAB_UNKNOWN = "";

    /**
     * Holds a page request until a current fragment exists; it is reset to empty once it has
     * opened the like tab.
     */
    public String pendingPage = "";

    public void openPendingPage(String pendingPage) {
        // There is no current tab yet, so the request is stored rather than acted on, and it
        // overwrites any earlier pending value.
        if (getCurrentFragment() == null) {
            this.pendingPage = pendingPage;
        } else {

            CharSequence[] actions = new CharSequence[]{"shopnew",
                    "shopbuy",
                    "shopcollect",
                    "shopscan",
                    "goodsbuy",
                    "goodscollect",
                    "goodsscan",
                    "fundarticle"
            };
            // Requests outside this list leave the pendingPage field unchanged in this branch.
            if (StringUtils2.equalsAny(pendingPage, actions)) {
                selectTab(TAB_LIKE);
                this.pendingPage = "";
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.register(this);
        setNeedBar(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* params on the layout's root are not applied
        // from a container.
        return inflater.inflate(R.layout.frag_home_nav, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    public void onEventMainThread(CartNumChangedEvent event) {
        refreshIndicator();
    }

    public boolean onInterrupterBackPress() {
        BaseFragment fragment = this.getCurrentFragment();
        // Only a WebViewFragment tab can intercept the back press; any other current tab, or none,
        // returns false.
        return (fragment instanceof WebViewFragment)
                ? ((WebViewFragment) fragment).onInterrupterBackPress() : false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);

        this.addTab(new HomeFragment().setTitle(R.string.tab_jx).setIcon(R.drawable.selector_icon_discovery));
        this.addTab(new FoundFragment().setTitle(R.string.discovery).setIcon(R.drawable.selector_icon_found));

        this.addTab(new UserCenterFragment().setTitle(R.string.I).setIcon(R.drawable.selector_icon_me));
        // Tabs are indexed in the order they were added: 0 is home, 1 is found, 2 is user center.
        selectTab(0);

        // Gives the base class a page name for each index through tabName; for example, index 2
        // maps to "uc".
        this.setTabSelectCallback(new TabSelectCallback() {
            @Override
            public String pageNameAt(int index) {
                return tabName(index);
            }
        });


        refreshIndicator();
        if (StringUtils2.isAllEmpty(pendingPage)) {
            openPendingPage(pendingPage);
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    public void selectTab(String tab) {
        // An unknown name keeps index at -1, so the call does nothing; for example, "found"
        // selects index 1.
        int index = -1;
        if (StringUtils2.equals2(tab, TAB_HOME)) {
            index = 0;
        } else if (StringUtils2.equals2(tab, TAB_FOUND)) {
            index = 1;
        } else if (StringUtils2.equals2(tab, TAB_UC)) {
            index = 2;
        } else if (StringUtils2.equals2(tab, TAB_LIKE)) {
            index = 3;
        } else if (StringUtils2.equals2(tab, TAB_CART)) {
            index = 4;
        }

        if (index > -1) {
            selectTab(index);
        }
    }

    /**
     * Inverse of selectTab(String): any index outside 0 to 4 gives the empty name.
     */
    public final String tabName(int i) {
        if (i == 0) {
            return TAB_HOME;
        } else if (i == 1) {
            return TAB_FOUND;
        } else if (i == 2) {
            return TAB_UC;
        } else if (i == 3) {
            return TAB_LIKE;
        } else if (i == 4) {
            return TAB_CART;
        } else {
            return TAB_UNKNOWN;
        }
    }
}
