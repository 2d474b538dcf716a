/*
 * Wraps an OkHttp response body so that reads through it are counted by ProgressSource and
 * reported to a listener on the main thread. Content type and length come from the wrapped body.
 */
package app.upload.net.progress;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import app.upload.net.UploadProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    /**
     * The listener is held weakly, so once it is collected it simply stops receiving progress.
     */
    public final WeakReference<UploadProgressListener> listenerRef;

    public Handler handler = new Handler(Looper.getMainLooper());
    public BufferedSource bufferedSource;


    public ProgressResponseBody(ResponseBody responseBody, UploadProgressListener listener) {
        this.responseBody = responseBody;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated source() calls share one stream and one running
        // count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(this, responseBody.source()));
        }
        return bufferedSource;
    }


}
