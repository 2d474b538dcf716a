package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

/* Stand-in for the Kuaishou open-platform auth SDK (com.kwai.auth, not served): the auth answer's callback. */
public interface ILoginListener {

    void onSuccess(InternalResponse response);

    void onFailed(int errCode, String errMsg);
}
