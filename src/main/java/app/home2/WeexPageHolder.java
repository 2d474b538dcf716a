/*
 * Holds one Weex page slot: a URL, optional extra data, a state flag and the view that renders the
 * page. attachView swaps the given view in its parent for a new YZKWeexView. loadWeex then loads
 * url and extra into that view when state is 1. Lifecycle and login callbacks go to the view
 * whenever it implements PickPresenter. loadWeex reads url and extra at call time, so setUrl and
 * setExtra must run before it for the page to get them.
 */
package app.home2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import app.weex.fragment.PickPresenter;

public class WeexPageHolder implements PickPresenter {
    public String url;
    /**
     * extra starts as null, so loadPage receives null unless setExtra was called.
     */
    public String extra = null;
    public int state;
    public View weexView;

    /**
     * If the given view has no ViewGroup parent, only state is stored and this.weexView keeps its
     * old value (null on a new holder), so later loading and forwarding do nothing.
     */
    public void attachView(int state, View weexView) {
        this.state = state;
        ViewParent parent = weexView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            // The index is read before removal, so the new view takes the old view's slot; it
            // matches the parent in both directions.
            int index = parentView.indexOfChild(weexView);
            // The passed view is not reused; a new YZKWeexView is built from its context.
            this.weexView = new YZKWeexView(weexView.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.removeView(weexView);
            // The new view goes back at the saved index: with the old view at index 2 of 3
            // children, removal leaves 2 children and the new view is inserted at 2 again.
            parentView.addView(this.weexView, index, layoutParams);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void refreshOnLogin() {
        // Every forwarding method here uses the same instanceof check, which is also false while
        // weexView is null.
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).refreshOnLogin();
        }
    }

    @Override
    public void refreshOnLogout() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).refreshOnLogout();
        }
    }

    public void loadWeex() {
        // Any state other than 1 makes this call do nothing.
        if (state == 1) {
            String url = this.url;
            String extra = this.extra;
            if (this.weexView instanceof YZKWeexView) {
                ((YZKWeexView) this.weexView).loadPage(url, extra);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).onPause();
        }
    }

    @Override
    public void onStart() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).onStart();
        }
    }

    @Override
    public void onStop() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).onStop();
        }
    }

    @Override
    public void clear() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).clear();
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void resume() {
        if (this.weexView instanceof PickPresenter) {
            ((PickPresenter) this.weexView).resume();
        }
    }
}
