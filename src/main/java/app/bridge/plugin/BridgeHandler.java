package app.bridge.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Plugin that receives bridge calls by module and method, with JSON arguments.
 */
public interface BridgeHandler extends BridgePlugin {

    /**
     *
     * @param context 上下文
     * @param module 模块名称
     * @param method 模块具体方法
     * @param param  参数(JSON格式)
     * @return 成功与否
     */

    boolean handle(Context context, String module, String method, JSONObject param);
}
