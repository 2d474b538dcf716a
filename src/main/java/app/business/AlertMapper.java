/*
 * Unwraps an alert API response for an RxJava map step by returning its response field, which may
 * be null.
 */
package app.business;

import app.remote.model.ApiResponse;

import com.youzan.mobile.youzanke.medium.base.entity.Alert;

import io.reactivex.functions.Function;

public final class AlertMapper implements Function<ApiResponse<Alert>, Alert> {

    @Override
    public Alert apply(ApiResponse<Alert> response) throws Exception {
        return response.response;
    }
}
