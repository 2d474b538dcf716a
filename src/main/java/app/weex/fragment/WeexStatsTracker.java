/*
 * Forwards Weex page analytics to the app's trackers. Immediate events go straight to the
 * dispatcher singleton. Deferred events are first unpacked from a property map into parameters, an
 * event-type name, a channel and a page type, and then EventTracker records them. Any failure
 * while unpacking is logged and the event is dropped.
 */
package app.weex.fragment;

import analytics.core.TrackerDispatcher;
import app.common.util.EventTracker;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.weex.host.Tracker;

import com.alibaba.fastjson.JSONObject;
import com.youzan.mobile.youzanke.YouZanKeApp;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.util.HashMap;
import java.util.Map;

public final class WeexStatsTracker implements Tracker {
    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        YouZanKeApp app = YouZanKeAppLike.app();
        // An empty string is passed in the third position, and params are forwarded as received.
        TrackerDispatcher.SingletonHolder.instance.trackEvent(app,eventName,"",params);
    }

    @Override
    public void trackDeferred(String eventName, Map<String, Object> eventProperties) {
        YouZanKeApp app = YouZanKeAppLike.app();

        try {
            Object objParams = eventProperties.get("parameter");
            HashMap params = null;
            // A parameter value that is a Map is cast to the fastjson JSONObject and round-tripped
            // through JSON into a HashMap; anything else leaves params null.
            if(objParams instanceof Map){
                JSONObject jsonObject = (JSONObject) objParams;
                String paramsJson = jsonObject.toJSONString();
                params = JsonUtils.parseToMap(paramsJson);
            }
            Object objEventType = eventProperties.get("eventType");
            String eventType = null;
            if(objEventType != null){
                eventType = objEventType.toString();
            }
            Object objPageType = eventProperties.get("pageType");
            // pageType falls back to "0" when it is absent.
            String pageType = "0";
            if(objPageType != null){
                pageType = objPageType.toString();
            }
            // The property named eventName supplies the channel, while the eventName argument
            // stays the tracked name.
            Object objEventChannel = eventProperties.get("eventName");
            String eventChannel = null;
            if(objEventChannel != null){
                eventChannel = objEventChannel.toString();
            }
              String eventTypeName = null;
              // Maps the numeric type as 1 display, 2 click, 3 view, 4 share and 5 custom, and any
              // other number to null. A missing or non-numeric eventType makes Integer.valueOf
              // throw, so the catch logs it and nothing is tracked.
              switch (Integer.valueOf(eventType)){
                  case 1:
                      eventTypeName = "display";
                      break;
                  case 2:
                      eventTypeName = "click";
                      break;
                  case 3:
                      eventTypeName = "view";
                      break;
                  case 4:
                      eventTypeName = "share";
                      break;
                  case 5:
                      eventTypeName = "custom";
                      break;
                  default:
                      eventTypeName = null;
                      break;

              }
            EventTracker.trackEventFull(app,eventName,eventTypeName,eventChannel,params,pageType);
        }catch (Exception e){
            Logger2.logError("ERROR",e.toString());
        }
    }

    @Override
    public String getName() {
        // Identifier this tracker reports through getName.
        return "yzk_weex";
    }

    @Override
    public String getAssetDir() {
        return "";
    }
}
