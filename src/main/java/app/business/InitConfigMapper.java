/*
 * Unwraps an init config API response for an RxJava map step by returning its response field,
 * which may be null.
 */
package app.business;

import app.remote.model.ApiResponse;

import com.youzan.mobile.youzanke.business.setting.entity.InitConfig;

import io.reactivex.functions.Function;

public final class InitConfigMapper implements Function<ApiResponse<InitConfig>, InitConfig> {

    @Override
    public InitConfig apply(ApiResponse<InitConfig> response) throws Exception {
        return response.response;
    }
}
