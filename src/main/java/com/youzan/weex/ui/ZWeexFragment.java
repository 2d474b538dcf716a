/*
 * Shows one Weex page inside a fragment. onCreateView resolves the page URL and creates a WeexPage
 * whose RenderCallback logs each render stage and swaps the rendered view into rootView. It then
 * loads EXTRA_JS_URL through loadUrl or, when that is empty, EXTRA_H5_URL through loadBundle, each
 * with its query string turned into JSON. Start, resume, pause, stop and destroy are forwarded to
 * the WeexPage; pause, resume, hidden and visibility changes are also reported to VdsAgent.
 */
package com.youzan.weex.ui;

import app.image.loader.AdImageHelper;
import app.weex.host.InstanceRegistry;
import app.weex.host.RenderCallback;
import app.weex.host.WeexPage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.weex.R;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ZWeexFragment extends Fragment {

    public Context context;
    public Activity activity;
    public RelativeLayout rootView;
    public WeexPage weexPage;

    public String url;
    public String instanceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this.getActivity();
        // context is replaced here by the application context, so the layout below is inflated
        // with it rather than with the Activity.
        this.context = this.activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater
                .from(this.context)
                .inflate(R.layout.weex_fragment, container, false);

        this.rootView = (RelativeLayout) view.findViewById(R.id.weex_root_view);

        // getArguments must be non-null, and ZWeexActivity.addWeexFragment always sets it before
        // adding the fragment; without EXTRA_URI, the opener's URL is looked up by instanceId.
        this.url = this.getArguments().getString("EXTRA_URI", "");

        if (TextUtils.isEmpty(url)) {
            instanceId = getArguments().getString("instanceId", "");
            url = InstanceRegistry.instance.getUrl(instanceId);
        }

        this.weexPage = new WeexPage(this.activity, url, new RenderCallback() {
            // 本地JS文件未找到
            @Override
            public void onRenderStart(String bundle) {
                AdImageHelper.warn("localJsFileNotFound: " + bundle);
            }

            // 页面开始渲染
            @Override
            public void onLoadStart(String bundle) {
                AdImageHelper.log("renderStart: " + bundle);
            }

            // 页面的Views结构创建完成
            @Override
            public void onViewCreated(View view, String bundle) {
                AdImageHelper.log("viewCreated: " + bundle);

                // removeAllViews first keeps only the latest rendered view under rootView if this
                // fires more than once.
                if (rootView != null) {
                    rootView.removeAllViews();
                    rootView.addView(view);
                }
            }

            //页面渲染完成
            @Override
            public void onPageRendered(String bundle, int errCode) {
                AdImageHelper.log("renderSuccess: " + bundle + "," + errCode);
            }

            // 页面渲染错误
            @Override
            public void onRenderError(String bundle, int errCode, String msg) {

                AdImageHelper.warn("renderError: " + bundle + "," + errCode + "," + msg);
            }
        }
        );

        String weexBundle = this.getArguments().getString("EXTRA_JS_URL", "");

        if (!TextUtils.isEmpty(weexBundle)) {
            this.weexPage.loadUrl(weexBundle, null, this.parseQueryToJson(weexBundle));
        } else {
            String bundleUrl = this.getArguments().getString("EXTRA_H5_URL", "");
            // If both keys are empty, loadBundle is called with an empty URL and an empty JSON
            // object.
            this.weexPage.loadBundle(bundleUrl, null, this.parseQueryToJson(bundleUrl));
        }

        return this.rootView;
    }

    public final String parseQueryToJson(String url) {
        JSONObject jsonObject = new JSONObject();
        // Example: "h/p.js?a=1&b=&c=x=y" gives {"a":"1","c":"x"}. "b=" splits into one part and is
        // skipped, only the text between the first and second '=' is kept, and nothing is
        // URL-decoded.
        int pos = url.indexOf('?');
        // pos > 0 also ignores a '?' at index 0; a later duplicate key overwrites the earlier one.
        if (pos > 0) {
            String queryString = url.substring(pos + 1);
            String[] items = queryString.split("&");
            for (int i = 0; i < items.length; i++) {
                String[] itemSplit = items[i].split("=");
                if (itemSplit != null && itemSplit.length > 1) {
                    try {
                        jsonObject.put(itemSplit[0], itemSplit[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // weexPage is created in onCreateView, so these forwards assume the view was created.
        this.weexPage.onDestroy();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(ZWeexFragment.this);
        super.onPause();

        this.weexPage.onPause();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(ZWeexFragment.this);
        super.onResume();

        this.weexPage.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.weexPage.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.weexPage.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(ZWeexFragment.this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(ZWeexFragment.this, isVisibleToUser);
    }
}
