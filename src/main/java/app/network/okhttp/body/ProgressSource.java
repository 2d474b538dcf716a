/*
 * Counts the bytes read through the wrapped source, and after each read reports the total and the
 * body's content length to the body's listener.
 */
package app.network.okhttp.body;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

  public final ProgressResponseBody body;
  public long bytesRead = 0;

  public ProgressSource(ProgressResponseBody body, Source source) {
    super(source);
    this.body = body;
  }

  @Override
  public long read(Buffer sink, long byteCount) throws IOException {
    long readBytes = super.read(sink, byteCount);

    // At end of stream the read returns -1, which adds nothing, so the total stays at the final
    // byte count.
    bytesRead += readBytes != -1 ? readBytes : 0;

    // Update progress
    if (body.listener != null) {
      body.listener.update(bytesRead, body.contentLength());
    }
    return readBytes;
  }

}
