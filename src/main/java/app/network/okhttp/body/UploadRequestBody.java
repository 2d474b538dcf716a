/*
 * Wraps a request body and forwards its length, type and written bytes unchanged. The listener
 * given to the constructor is not stored, so nothing observes the upload.
 */
package app.network.okhttp.body;

import app.network.okhttp.body.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class UploadRequestBody extends RequestBody {

  public RequestBody delegate;

  public UploadRequestBody(RequestBody requestBody, UploadProgressListener listener) {
    this.delegate = requestBody;
  }

  @Override
  public long contentLength() throws IOException {
    return delegate.contentLength();
  }

  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    delegate.writeTo(sink);
  }

}
