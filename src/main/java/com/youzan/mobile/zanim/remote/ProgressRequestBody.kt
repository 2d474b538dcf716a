/*
 * Copies the input stream into OkHttp's sink through Okio in reads of up to 2048 bytes, flushing
 * after each read and then calling progress with the running byte count and the declared length.
 */
package com.youzan.mobile.zanim.remote

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio
import java.io.InputStream

/**
 * Streams the input as the request body and reports (written, total) after each chunk.
 */
class ProgressRequestBody(
        private val mediaType: MediaType,
        private val contentLength: Long,
        private val progress: ((Long, Long) -> Unit)?,
        private val input: InputStream
) : RequestBody() {

    override fun contentType(): MediaType = mediaType

    override fun contentLength(): Long = contentLength

    override fun writeTo(sink: BufferedSink) {
        val source = Okio.source(input)
        try {
            var written = 0L
            while (true) {
                val read = source.read(sink.buffer(), SEGMENT_SIZE)
                if (read == -1L) break
                written += read
                sink.flush()
                // With contentLength 5000 and full reads, progress gets (2048, 5000), (4096,
                // 5000), then (5000, 5000).
                progress?.invoke(written, contentLength)
            }
        } finally {
            // Closing the Okio source also closes the wrapped input stream.
            source.close()
        }
    }

    companion object {
        private const val SEGMENT_SIZE = 2048L
    }
}
