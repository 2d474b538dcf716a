/*
 * Shows an HTML string from the "html" prop in a WebView component with JavaScript and DOM storage
 * enabled. Each time the WebView draws a new picture, it reads the content height and fires a
 * "loaded" event carrying it as "contentHeight". The page can use that event to size the
 * component.
 */
package com.youzan.mobile.youzanke.medium.weex.component;

import android.content.Context;
import android.graphics.Picture;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;

public class RichTextComponent extends WXComponent<WebView> {


    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    public WebView initComponentHostView(Context context) {
        WebView webView = new WebView(context);

        return webView;
    }


    /**
     * Can fire many times per load, once for each new picture, so listeners should expect repeated
     * and changing heights.
     */
    public void heightChange(int height){
        HashMap<String, Object> map = new HashMap<>();
        map.put("contentHeight", height);
        fireEvent("loaded", map);
    }


    /**
     * Setting the prop again reloads the content and replaces the previous picture listener. A
     * null base URL means relative links in the HTML have no origin to resolve against.
     */
    @WXComponentProp(name = "html")
    public void setContent(String content){
        getHostView().getSettings().setJavaScriptEnabled(true);
        getHostView().getSettings().setDomStorageEnabled(true);
        getHostView().loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        getHostView().setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                int height = webView.getContentHeight();
                heightChange(height);
            }
        });



    }
}
