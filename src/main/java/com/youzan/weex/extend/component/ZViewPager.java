/*
 * Implements a Weex component backed by a ViewPager in which each page is a separate Weex page
 * loaded from a list of URLs. The constructors look up the hosting instance's URL in
 * InstanceRegistry and keep it in appuri, which every adapter receives as its instanceId. Props
 * change the default page, the offscreen limit and the URL list, and setting urls swaps in a fresh
 * UrlPagerAdapter. The adapter builds a FrameLayout per page, starts a WeexPage that renders into
 * it through ContainerCallback, and tears both down when the pager destroys the item. Page changes
 * are sent to JS as pageSelected events.
 */
package com.youzan.weex.extend.component;

import app.weex.host.InstanceRegistry;
import app.weex.host.RenderCallback;
import app.weex.host.WeexPage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZViewPager extends WXComponent<ViewPager> {

    /**
     * Pages kept alive on each side of the current one; 2 until the maxFirstRenderCount prop
     * changes it.
     */
    public int offScreenPageLimit = 2;
    /**
     * Index shown when the host view is created and each time a new URL list is applied.
     */
    public int defaultPage = 0;
    public String appuri;

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.getAppUri();
    }

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        this.getAppUri();
    }

    /**
     * The URL found here is handed to every page adapter as its instanceId.
     */
    private void getAppUri() {
        String instanceId = this.getInstanceId();
        this.appuri = InstanceRegistry.instance.getUrl(instanceId);
    }

    @JSMethod
    public void selectPage(int index) {
        // Callable from JS; does nothing until the host view exists.
        ViewPager pager = getHostView();
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    @WXComponentProp(name = "defaultPage")
    public void setDefaultPage(int index) {
        // Stored so that host view creation and later setUrls calls reuse it; also applied at once
        // if the pager exists.
        this.defaultPage = index;
        ViewPager pager = getHostView();
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    @WXComponentProp(name = "maxFirstRenderCount")
    public void setMaxFirstRenderCount(int max) {
        this.offScreenPageLimit = max;
        ViewPager pager = getHostView();
        if (pager != null) {
            pager.setOffscreenPageLimit(this.offScreenPageLimit);
        }
    }

    @WXComponentProp(name = "urls")
    public void setUrls(List<String> urls) {
        Context context = this.getContext();
        // Each call builds a new adapter from the list as given, not a copy, and setting it makes
        // the ViewPager destroy the old adapter's pages through destroyItem.
        UrlPagerAdapter adapter = new ZViewPager.UrlPagerAdapter(context, appuri, urls);
        getHostView().setAdapter(adapter);
        // Reapplied so the new list opens on the stored default page rather than wherever the old
        // adapter left off.
        getHostView().setCurrentItem(defaultPage);
    }

    @Override
    public ViewPager initComponentHostView(Context context) {
        ViewPager pager = new ViewPager(context);
        // Starts with an empty adapter (a null list becomes an empty ArrayList), so the pager has
        // zero pages until urls is set.
        pager.setAdapter(new ZViewPager.UrlPagerAdapter(context, appuri, null));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every change of selected page, by swipe or by setCurrentItem, sends the new
                // position under "currentPage".
                Map<String,Object> param = new HashMap();
                param.put("currentPage", position);
                fireEvent("pageSelected", param);
            }
        });
        // Uses the current field values, so props stored before the host view existed take effect
        // here.
        pager.setOffscreenPageLimit(offScreenPageLimit);
        pager.setCurrentItem(defaultPage);
        return pager;
    }

    /**
     * Pages are keyed by their position as a string. Two equal URLs in the list get separate
     * entries in views and renderers.
     */
    public static class UrlPagerAdapter extends PagerAdapter {

        /**
         * An entry exists only from instantiateItem until destroyItem for that position.
         */
        public Map<String, View> views = new HashMap();
        public Map<String, WeexPage> renderers = new HashMap();
        public Context context;
        /**
         * Holds ZViewPager.appuri and is passed to each WeexPage created.
         */
        public String instanceId;
        public List<String> urls;

        public UrlPagerAdapter(Context context, String instanceId, List<String> urls) {
            this.context = context;
            if (urls == null) {
                this.urls = new ArrayList();
            } else {
                this.urls = urls;
            }

            this.instanceId = instanceId;
        }

        @Override
        public int getCount() {
            return this.urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the position key returned by instantiateItem.
            return view == this.views.get(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = this.urls.get(position);
            // Placeholder added to the pager at once; ContainerCallback later replaces its
            // contents with the rendered Weex view.
            FrameLayout layout = new FrameLayout(this.context);
            container.addView(layout);
            // The context is cast to Activity, so the adapter needs an Activity context; any other
            // context throws ClassCastException here.
            WeexPage weexPage = new WeexPage((Activity)this.context, this.instanceId, new ContainerCallback(layout));
            JSONObject jsonObject = new JSONObject();
            // Text after the first character with code 63 is parsed only when that character sits
            // past index 0; a URL starting with it gives no parameters.
            int index = url.indexOf(63);
            if (index > 0) {
                String params = url.substring(index + 1);
                String[] ps = params.split("&");
                for(int i = 0; i < ps.length; ++i) {
                    String p = ps[i];
                    // For a tail of "a=1&b&c=x=y" the object becomes {"a":"1","c":"x"}: "b" is
                    // skipped and "x=y" keeps only the part before the second '='. Values stay
                    // strings and are not URL-decoded.
                    String[] temp = p.split("=");
                    // skip parameters that have no value
                    if (temp.length < 2) {
                        continue;
                    }

                    try {
                        // A repeated name keeps its last value, since put replaces the earlier
                        // mapping.
                        jsonObject.put(temp[0], temp[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any URL containing ".js" anywhere, including in a query value or as ".json", goes
            // through loadUrl; all others go through loadBundle, both with the parsed parameters
            // as JSON text.
            if (url.contains(".js")) {
                weexPage.loadUrl(url, null, jsonObject.toString());
            } else {
                weexPage.loadBundle(url, null, jsonObject.toString());
            }

            // Registered under the position so destroyItem can find the view and its renderer
            // again.
            String key = String.valueOf(position);
            this.renderers.put(key, weexPage);
            this.views.put(key, layout);
            return key;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the layout, ends the renderer, then drops both entries so the position can
            // be instantiated again.
            container.removeView(this.views.get(object));
            this.renderers.get(object).onDestroy();
            this.views.remove(object);
            this.renderers.remove(object);
        }
    }

    /**
     * Places the view a WeexPage creates into that page's FrameLayout, first removing what was
     * there so a re-created view does not stack on the old one; other render events are ignored.
     */
    public static class ContainerCallback implements RenderCallback {
        public ViewGroup container;

        public ContainerCallback(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void onViewCreated(View view, String url) {
            // A null container silently drops the created view.
            if (this.container != null) {
                this.container.removeAllViews();
                this.container.addView(view);
            }

        }

        @Override
        public void onRenderStart(String host) {
        }

        @Override
        public void onLoadStart(String host) {
        }

        @Override
        public void onPageRendered(String host, int type) {
        }

        @Override
        public void onRenderError(String host, int type, String error) {
        }
    }
}
