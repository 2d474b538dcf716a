/*
 * Counts the bytes read from the wrapped source and posts each running count to the body's
 * listener.
 */
package app.upload.net.progress;

import java.io.IOException;

import app.upload.net.UploadProgressListener;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {
    public final ProgressResponseBody body;
    public long bytesRead = 0;

    public ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytes = super.read(sink, byteCount);
        // End of stream (-1) adds nothing. For example, reads of 8192, 2000 and -1 report 8192,
        // then 10192, then 10192 with isFinish true.
        bytesRead += bytes != -1 ? bytes : 0;
        final UploadProgressListener listener = body.listenerRef.get();
        if (listener != null) {
            body.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main looper through the body's handler.
                    listener.onProgress(bytesRead, body.responseBody.contentLength(), bytes == -1);
                }
            });
        }
        return bytes;
    }
}
