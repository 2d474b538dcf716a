package app.weex.host;

import android.view.View;

public interface RenderCallback {
    /**
     * js文件开始渲染
     * @param bundle  页面地址
     */
    void onRenderStart(String bundle);

    /**
     * js文件加载中
     *
     * @param bundle  页面地址
     */
    void onLoadStart(String bundle);

    /**
     * 页面渲染成功
     * @param bundle  页面地址
     */
    void onPageRendered(String bundle, int code);

    /**
     * 渲染失败
     * @param bundle 页面地址
     * @param code  对应状态码
     * @param msg   失败描述
     */
    void onRenderError(String bundle, int code, String msg);

    /**
     * 绑定weex的View
     * @param view  weexView
     * @param bundle  页面地址
     */
    void onViewCreated(View view, String bundle);
}
