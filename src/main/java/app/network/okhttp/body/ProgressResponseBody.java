/*
 * Wraps a response body so that reading it reports the running byte count to a download listener.
 * Length and type come straight from the wrapped body, and source() puts a ProgressSource in front
 * of the wrapped source.
 */
package app.network.okhttp.body;

import app.network.okhttp.body.listener.DownloadProgressListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

  public  ResponseBody         responseBody;
  public  DownloadProgressListener listener;

  public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {
    this.responseBody = responseBody;
    this.listener = listener;
  }

  @Override
  public long contentLength() {
    return responseBody.contentLength();
  }

  @Override
  public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override
  public BufferedSource source() {
    BufferedSource source = responseBody.source();

    return Okio.buffer(new ProgressSource(this, source));
  }

}
