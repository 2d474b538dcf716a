/*
 * Contract for per-media uploaders: compress a source stream into parallel "data" and "size"
 * lists, then upload them with tokens while reporting progress.
 */
package com.youzan.mobile.zanim.frontend.uploader

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import java.io.InputStream

internal abstract class IMediaUploader {

  /**
   * Callers read the "data" and "size" keys of the returned map as lists of streams and lengths.
   */
  abstract fun executeCompressTask(dataStream: InputStream): Map<String, Any>
  abstract fun executeUploadTask(tokenList: List<String>,
      dataList: List<InputStream>,
      sizeList: List<Long>,
      progress: (Long, Long) -> Unit
  ): Observable<UploadResponse.Data>
}
