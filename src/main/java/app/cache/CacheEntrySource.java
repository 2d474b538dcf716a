/*
 * Exposes the cached body, value 1 of a DiskLruCache snapshot, as a buffered source. Closing the
 * source also closes the snapshot, so callers must close it once reading ends.
 */
package app.cache;

import okhttp3.internal.cache.DiskLruCache;

import java.io.IOException;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Source;

/**
 * 代理缓存类
 */
public class CacheEntrySource extends CacheResponse {

    public final BufferedSource source;
    public long contentLength;
    public long cachedAt;

    public CacheEntrySource(final DiskLruCache.Snapshot snapshot) {
        super();
        Source source = snapshot.getSource(1);
        this.source = okio.Okio.buffer(new ForwardingSource(source) {
            @Override
            public void close() throws IOException {
                snapshot.close();
                super.close();
            }
        });
    }
}
