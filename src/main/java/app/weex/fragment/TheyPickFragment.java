/*
 * Abstract fragment that shows a Weex page through a WeexPageHolder created in onCreate, using two
 * URLs: the bundle URL and an H5 URL. onCreate restores both URLs from saved state and then runs
 * the subclass hooks. onViewCreated binds the vContent child and starts loading. Lifecycle calls
 * are forwarded to the holder. Login and logout events clear it and then refresh it, and they
 * arrive only between onAttach and onDetach.
 */
package app.weex.fragment;

import a.a.h.l.c.b.fragment.BaseFragment;
import app.common.util.EventBus;
import app.common.util.StringUtils2;
import app.home2.WeexPageHolder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.event.LoginEvent;
import com.youzan.mobile.youzanke.medium.event.LogoutEvent;

public abstract class TheyPickFragment extends BaseFragment{

    /**
     * Bundle URL handed to presenter.setUrl; it is saved under WEEX_URL.
     */
    public String jsUrl;
    /**
     * Handed to presenter.setExtra; it is saved under WEEX_H5_URL.
     */
    public String h5Url;
    /**
     * Stays null until onViewCreated stores it, which is why refreshContent checks it.
     */
    public View rootView;
    /**
     * Created in onCreate, so the null checks in the callbacks cover events that arrive before
     * that, such as one sent between onAttach and onCreate.
     */
    public WeexPageHolder presenter;

    /**
     * Empty hook, run in onCreate after the URLs are restored and before onLoadData.
     */
    public void onInitData() {
    }

    public void onBindViews() {
    }

    public void onLoadData() {
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * onBindViews runs before the content is attached, so a subclass can prepare its views first.
     * The URL and extra must be set before loadWeex so that the load uses the current values.
     */
    public void bindContent(View rootView) {
        View content = rootView.findViewById(R.id.vContent);
        onBindViews();
        presenter.attachView(1, content);
        presenter.setUrl(jsUrl);
        presenter.setExtra(h5Url);
        presenter.loadWeex();
    }

    public void setJsUrl(String jsUrl) {
        this.jsUrl = jsUrl;
    }
    /**
     * Repeats the binding with the current URLs, for example after a subclass changes them through
     * the setters. It returns without doing anything before onViewCreated, or when the layout has
     * no vContent.
     */
    public void refreshContent() {
        if (rootView == null) {
            return;
        }
        View content = rootView.findViewById(R.id.vContent);
        if (content == null) {
            return;
        }
        presenter.attachView(1, content);
        presenter.setUrl(jsUrl);
        presenter.setExtra(h5Url);
        presenter.loadWeex();
    }
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so the login and logout handlers are active only
        // while attached.
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the URL restore and the hooks, so onInitData and onLoadData can already
        // use the holder.
        presenter = new WeexPageHolder();
        String url = "";
        String url2 = "";
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("WEEX_URL");
            url2 = savedInstanceState.getString("WEEX_H5_URL");
        }
        // A restored non-empty value replaces a url; otherwise the url set through the setters is
        // kept.
        if (StringUtils2.isAllEmpty(url)) {
            setJsUrl(url);
        }
        if (StringUtils2.isAllEmpty(url2)) {
            setH5Url(url2);
        }
        onInitData();
        onLoadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_theypick_layout, null);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
    }

    /**
     * clear always runs before refreshOnLogin, so the refresh starts from the cleared holder.
     */
    public void onEventMainThread(LoginEvent event) {
        if (presenter != null) {
            presenter.clear();
            presenter.refreshOnLogin();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when the fragment is recreated.
        outState.putString("WEEX_URL", jsUrl);
        outState.putString("WEEX_H5_URL", h5Url);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }


    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Kept so that refreshContent can find vContent again later.
        rootView = contentView;
        bindContent(rootView);
    }

    /**
     * Mirrors the login handler: clear first, then refreshOnLogout.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (presenter != null) {
            presenter.clear();
            presenter.refreshOnLogout();
        }
    }
}
