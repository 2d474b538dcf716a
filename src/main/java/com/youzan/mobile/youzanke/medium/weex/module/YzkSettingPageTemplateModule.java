/*
 * Opens the shop template dialog from Weex JavaScript and returns the chosen template to the page.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import app.share.dialog.ShopTemplateDialog;
import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.youzanke.business.shopmanage.remote.TemplateInfo;
import com.youzan.weex.extend.module.ZWXModule;

public class YzkSettingPageTemplateModule extends ZWXModule {
  
    /**
     * The dialog starts with defaultModel selected. A selection converts TemplateInfo to JSON text
     * and back into an object for the callback, and dismissing the dialog without choosing never
     * invokes it.
     */
    @JSMethod
    public void changePageTemplate(String defaultModel, JSCallback callback) {

        ShopTemplateDialog dialog = new ShopTemplateDialog((Activity)this.mWXSDKInstance.getContext(),null);
        dialog.setDefaultSelection(defaultModel);
        dialog.setListener(new ShopTemplateDialog.TemplateSelectListener() {
            @Override
            public void onTemplateSelect(TemplateInfo templateInfo) {
                callback.invoke(JSON.parseObject(JSON.toJSONString(templateInfo)));
            }
        });

        dialog.show();

    }
}
