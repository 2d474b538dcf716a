/*
 * Extends the Weex div so that, once it has a non-empty id prop, clicks on it are reported to a
 * Tracker. The id and params props are only stored in fields. On each click the listener looks up
 * the instance URL in InstanceRegistry, the WeexSession for that URL and its tracker, parses
 * params as JSON into a map, and passes the element id with that map to trackDeferred.
 */
package com.youzan.weex.extend.component;

import app.image.loader.AdImageHelper;
import app.weex.host.InstanceRegistry;
import app.weex.host.Tracker;
import app.weex.host.WeexSession;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class ZWXDiv extends WXDiv {

    public String elementId;
    public String trackParams;
    /**
     * Never reset, so it stays true for the life of the component.
     */
    private boolean clickListenerAdded;

    public ZWXDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "id")
    public void setId(String id) {
        this.elementId = id;
        if (!TextUtils.isEmpty(elementId) && !clickListenerAdded) {
            // Only the first non-empty setId call adds a listener. The listener reads the latest
            // elementId at click time.
            clickListenerAdded = true;
            this.addClickListener(new WXComponent.OnClickListener() {
                @Override
                public void onHostViewClick() {
                    // Clearing id later leaves the listener attached but makes clicks do nothing.
                    if(!TextUtils.isEmpty(elementId)) {
                        // With no registered URL or no tracker on the session, the click is not
                        // tracked.
                        String url = InstanceRegistry.instance.getUrl(getInstanceId());
                        if (!TextUtils.isEmpty(url)) {
                            WeexSession info = WeexSession.getInstance(url);
                            Tracker tracker = info.tracker;
                            if (tracker != null) {
                                // Read at click time, so the latest id and params props are used.
                                String id = elementId;
                                String params = trackParams;
                                // Stays empty when params is empty, parses to null or throws, so
                                // the click is still tracked without extra values.
                                Map<String, Object> paramMap = new HashMap<>();
                                try {
                                    if (!TextUtils.isEmpty(params)) {
                                        JSONObject object = AdImageHelper.parseJson(params);
                                        if (object != null) {
                                            // getInnerMap is the fastjson object's own backing
                                            // map, passed on as it is.
                                            paramMap = object.getInnerMap();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse errors are logged and swallowed here rather than
                                    // ending the click handling.
                                    AdImageHelper.logException(e);
                                }
                                tracker.trackDeferred(id, paramMap);
                            }
                        }
                    }
                }
            });
        }
    }

    @WXComponentProp(name = "params")
    public void setTrackParams(String params) {
        // Only stored and read at click time, so setting it before or after id gives the same
        // result.
        this.trackParams = params;
    }
}
