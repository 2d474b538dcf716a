package app.preview.web;

import android.content.Intent;

import app.bridge.bean.TreeNode;
import app.preview.AsyncJsMethod;

import com.youzan.jsbridge.method.JsMethod;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.medium.img.ImagePagerActivity_;

import java.util.Map;

public class PreviewWebImagesTask extends AsyncJsMethod {

    @Override
    public String subscribe() {
        return "previewWebImages";
    }

    /**
     * Opens the image viewer on the page's images: "list" (JSON array of urls) and the 1-based
     * "position", the same parameters the Weex image viewer route takes.
     */
    @Override
    public void call(JsMethod request) {
        Map<String, TreeNode> params = request.getParams();
        if (params == null || params.get("list") == null) {
            return;
        }
        TreeNode position = params.get("position");
        int index = position == null ? 1 : Integer.parseInt(position.getValue());
        ImagePagerActivity_.intent(YouZanKeAppLike.app())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setImageList(new com.google.gson.Gson().toJson(params.get("list")))
                .setPosition(index - 1)
                .start();
    }
}
