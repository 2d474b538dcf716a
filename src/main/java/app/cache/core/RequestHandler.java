package app.cache.core;

import app.cache.ApiError;
import app.cache.ApiRequest;

/**
 * 请求的处理者
 */
public abstract class RequestHandler {

    /**
     * 执行请求到响应的定义(请求的具体到响应的过程)
     */
    public abstract void execute(ApiRequest request, ApiError error);


}
