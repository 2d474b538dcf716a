/*
 * Groups the parsed JSON of stored event rows into batches and hands each batch to the callback,
 * along with the _ID of its last row and its event count. A batch closes at 30 events, or when the
 * next row would bring the data_length total to maxBatchLength or more.
 */
package analytics.tracking

import android.database.Cursor
import android.provider.BaseColumns
import org.json.JSONException
import org.json.JSONObject

internal class EventBatchReader(private val maxBatchLength: Long,
  private val callback: (sequence: Long,
  batch: List<JSONObject>,
  count: Int) -> Unit) : (Cursor) -> Unit {
  override fun invoke(cursor: Cursor) {
    cursor.moveToFirst()
    val seqIndex = cursor.getColumnIndex(BaseColumns._ID)
    val dataIndex = cursor.getColumnIndex("data")
    val dataLengthIndex = cursor.getColumnIndex("data_length")

    val currentBatch = mutableListOf<JSONObject>()
    var batchSpace = 0
    var eventsInBatch = 0

    while (!cursor.isAfterLast) {
      val shouldQueueSeparately = batchSpace + cursor.getInt(dataLengthIndex) >= maxBatchLength
      // a batch holds at most 30 events
      if ((shouldQueueSeparately && eventsInBatch > 0) || eventsInBatch >= 30) {
        // Stepping back yields the _ID of the last batched row. The moveToNext below then returns
        // to the current row, so that row opens the next batch rather than being skipped.
        if (!cursor.isBeforeFirst)
          cursor.moveToPrevious()

        val seq = cursor.getLong(seqIndex)
        callback(seq, currentBatch, eventsInBatch)
        // The callback receives this same list, which is cleared once it returns, so a callback
        // must copy any batch it keeps.
        currentBatch.clear()
        batchSpace = 0
        eventsInBatch = 0
      } else {
        val data = cursor.getString(dataIndex)
        var json: JSONObject?

        try {
          json = JSONObject(data)
        } catch (ex: JSONException) {
          json = null
        }

        if (json != null) {
          currentBatch.add(json)
          batchSpace += cursor.getInt(dataLengthIndex)
          eventsInBatch++
        }

        if (cursor.isLast) {
          val seq = cursor.getLong(seqIndex)
          callback(seq, currentBatch, eventsInBatch)
        }
      }

      cursor.moveToNext()
    }
  }
}
