/*
 * Adapts an OkHttp Callback to a FileCallback by writing a successful response body into one fixed
 * file. Transport errors and unsuccessful statuses are reported through FileCallback.onFailure,
 * with -1 used wherever no HTTP code applies. On success the body is copied in 1024-byte chunks
 * and flushed, onSuccess is signalled, and the finally block then closes both streams.
 */
package com.youzan.spiderman.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FileResponseCallback implements Callback {

    public final FileCallback callback;

    public final File file;

    public FileResponseCallback(File file, FileCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.onFailure( -1, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        FileOutputStream os = null;
        if (!response.isSuccessful()) {
            response.close();
            // A status outside 200–299, such as 404, is passed on as the code, and the file is
            // never opened or created.
            this.callback.onFailure(response.code(), null);
            return;
        }
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            ResponseBody body = response.body();
            if (body == null) {
                this.callback.onFailure( -1, null);
                return;
            }
            is = body.byteStream();
            os = new FileOutputStream(this.file);
            while (true) {
                // read returns -1 only at end of stream; any other result may be shorter than the
                // buffer, so only len bytes are written.
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                os.write(buf, 0, len);
            }
            os.flush();
            this.callback.onSuccess();
            return;
        } catch (IOException e) {
            this.callback.onFailure( -1, e);
            e.printStackTrace();
            return;
        } finally {
            // Streams are closed here on success, on failure and on early return; a close error is
            // reported as a failure with code -1.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                this.callback.onFailure( -1, e);
                e.printStackTrace();
            }
        }
    }
}
