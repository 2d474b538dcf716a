/*
 * Wraps an ImageUploadView as a Weex component that lets the page pick and upload one image and
 * reports the result back to JavaScript. initComponentHostView builds the view, gives it a random
 * request-code base and wires a click to start picking. When the view reports an uploaded URL, the
 * component fires "imageUpdated" with that URL as a one-element list under "images". The "images",
 * "itemWidth" and "placeHolderImage" props and attribute updates reach the view through 200 ms
 * delayed posts. Activity and permission results are forwarded to the view so it can finish a pick
 * it started.
 */
package com.youzan.mobile.youzanke.medium.weex.component;

import app.common.util.JsonUtils;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.mobile.youzanke.medium.view.ImageUploadView;
import com.youzan.mobile.youzanke.medium.view.ImageUploadView_;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PictureShowGridComponent extends WXComponent<ImageUploadView> {


    /**
     * Set only in initComponentHostView; the prop setters and updateAttrs dereference it without a
     * null check, so they rely on the host view having been created first.
     */
    public ImageUploadView showGridView;//控件

    /**
     * Parsed from the "images" prop or attribute; only element 0 is ever shown.
     */
    public List<String> images;

    public PictureShowGridComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Request-code base in 1000..9999, handed to the view so its picker results can be told apart
     * from other components' results.
     */
    public int random;

    public PictureShowGridComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    /**
     * nextInt(9000) gives 0..8999, so adding 1000 yields 1000..9999; for example 3456 becomes
     * 4456.
     */
    @Override
    public ImageUploadView initComponentHostView(Context context) {
        Random rand = new Random();
        random = rand.nextInt(9000) + 1000;
        showGridView = ImageUploadView_.build(context);
        showGridView.setContext(context);
        showGridView.setRandom(random);
        // Each upload produces a fresh one-element list, so JavaScript receives {"images": [url]}
        // rather than an accumulated list.
        showGridView.setOnEditorActionListener(new ImageUploadView.OnImageUpdatedListener() {
            @Override
            public void onImageUpdated(String url) {
                List<String> result = new ArrayList<>();
                result.add(url);
                HashMap<String, Object> map = new HashMap<>();
                map.put("images", result);
                fireEvent("imageUpdated", map);
            }
        });
        // Tapping anywhere on the view starts the pick flow inside the view itself.
        showGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGridView.pickImage();
            }
        });
        return showGridView;
    }


    /**
     * The host delivers activity results to the component; without this forwarding the view would
     * never see the picked image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (showGridView != null) {
            showGridView.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Forwarded so the view can continue picking once the user answers its permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (showGridView != null) {
            showGridView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Empty or null strings are ignored; for '["a.jpg","b.jpg"]' only "a.jpg" is shown, 200 ms
     * later. The runnable reads the images field when it runs, so a newer value set within that
     * delay wins.
     */
    @WXComponentProp(name = "images")
    public void setImages(String images){
        if (!TextUtils.isEmpty(images)){
            this.images = JsonUtils.parseList(images, String.class);
            if (this.images.size() > 0){
                showGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGridView.setImage(PictureShowGridComponent.this.images.get(0));
                    }
                },200);
            }
        }
    }

    /**
     * The last two characters are dropped as a unit suffix, so "375px" parses as 375. On a
     * 1080-pixel-wide screen that gives (375/750)·1080 = 540 pixels of width, while the height is
     * always 99 dp converted to pixels. A value shorter than two characters or with a non-numeric
     * prefix throws from substring or parseFloat.
     */
    @WXComponentProp(name = "itemWidth")
    public void setItemWidth(String itemWidth){
        if (!StringUtils2.isEmpty(itemWidth)) {
            final Float width = Float.parseFloat(itemWidth.substring(0, itemWidth.length() - 2));
            showGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGridView.setItemSize((int) ((width / 750f) * ResourceUtils.getScreenWidth()), ResourceUtils.dpToPx(99.0));
                }
            },200);
        }
    }


    /**
     * Empty or null values are skipped, so the view keeps whatever placeholder it already has.
     */
    @WXComponentProp(name = "placeHolderImage")
    public void setPlaceHolderImage(final String placeHolder){
        if (!StringUtils2.isEmpty(placeHolder)) {
            showGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGridView.setPlaceHolderImage(placeHolder);
                }
            },200);
        }
    }

    /**
     * Repeats the "images" prop handling for attribute updates, turning the raw attribute value
     * into text with toString before parsing it as a JSON list.
     */
    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        if (attrs.get("images") != null){
            this.images = JsonUtils.parseList(attrs.get("images").toString(), String.class);
            if (this.images.size() > 0){
                showGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGridView.setImage(PictureShowGridComponent.this.images.get(0));
                    }
                },200);
            }
        }
    }
}
