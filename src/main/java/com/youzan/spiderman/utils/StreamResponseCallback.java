/*
 * Adapts an OkHttp Callback to a StreamCallback, handing on the body stream of a successful
 * response and reporting errors or unsuccessful statuses as a bare failure.
 */
package com.youzan.spiderman.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class StreamResponseCallback implements Callback {

    /**
     * Must be assigned before the call completes.
     */
    public StreamCallback callback;

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // The response stays open here, so the receiver of the stream has to read and close
            // it.
            this.callback.onResponse(response.body().byteStream());
        } else {
            response.close();
            this.callback.onFailure();
        }
    }
}
