/*
 * Response type that adds nothing to BaseResponse; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.youzan.mobile.youzanke.business.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class AppVersionCheckResponse extends BaseResponse {
}
