/*
 * Stores serialized events in per-category tables and reads and deletes them for sending, with one
 * instance per application context. Inserts are serialized through a lock and refused with -2 when
 * the database reports itself full. Reads pass up to 100 non-debug rows to EventBatchReader, whose
 * reported sequence ids match the _ID comparison in deleteBefore.
 */
package analytics.tracking

import android.content.Context
import android.provider.BaseColumns
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.json.JSONObject

class EventStore(val context: Context) {
  companion object {
    private val instances = mutableMapOf<Context, EventStore>()
    /**
     * Keyed by applicationContext, so every component of one app shares a single store.
     */
    fun getInstance(context: Context):EventStore = synchronized(instances) {
      val key = context.applicationContext
      if (!instances.containsKey(key))
        instances[key] = EventStore(key)

      instances[key]!!
    }
  }

  private val lock = Any()

  private val mDbHelper by lazy {
    AnalyticsDatabase.getInstance(context)
  }

  fun insertCrashEvent(event: Event) =
    insertRecord(TableName.CRASH, event.toJson().toString(), event.timestamp, event.isAuto, event.isDebug)

  fun insertEvent(event: Event) =
    insertRecord(TableName.EVENTS, event.toJson().toString(), event.timestamp, event.isAuto, event.isDebug)

  fun insertProfEvent(event: Event) =
    insertRecord(TableName.PROF, event.toJson().toString(), event.timestamp, event.isAuto, event.isDebug)

  /**
   * Returns -2 when the database is full, without touching the table; otherwise it returns the
   * insert's row id. data_length holds the string's character count, which EventBatchReader sums
   * against its limit.
   */
  fun insertRecord(table: TableName, data: String, createdAt: Long, isAuto: Boolean, isDebug: Boolean): Long {
    synchronized(lock) {
      if (mDbHelper.databaseFull) {
        return -2
      }

      return mDbHelper.withDatabase { db ->
        db.use {
          it.insert(
            table.tableName,
            BaseColumns._ID to null,
            "data" to data,
            "created_at" to createdAt,
            "data_length" to data.length,
            "is_auto" to if (isAuto) 1 else 0,
            "is_debug" to if (isDebug) 1 else 0
          )
        }
      }
    }
  }

  fun readEventBatches(
    table: TableName,
    callback: (sequence: Long, batch: List<JSONObject>, count: Int) -> Unit,
    maxBatchLength: Long) {
    mDbHelper.withDatabase { db ->
      db.use {
        // Debug rows are never read for sending, and one call reads at most 100 rows.
        it.select(table.tableName).where("is_debug = 0")
          .limit(100)
          .exec(EventBatchReader(maxBatchLength, callback))
      }
    }
  }

  /**
   * Deletes by row _ID rather than by time, matching the sequence ids the batch callback receives;
   * passing includeAuto as false keeps auto rows.
   */
  fun deleteBefore(table: TableName, cutoff: Long, includeAuto: Boolean) {
    mDbHelper.withDatabase { db ->
      db.use {
        val whereClause = StringBuilder(BaseColumns._ID + " <= " + cutoff)
        if (!includeAuto) {
          whereClause.append(" AND " + "is_auto" + " = 0")
        }

        db.delete(table.tableName, whereClause.toString(), null)
      }
    }
  }

  fun clearCrashBefore(cutoff: Long, includeAuto: Boolean = true) {
    deleteBefore(TableName.CRASH, cutoff, includeAuto)
  }

  fun clearEventsBefore(cutoff: Long, includeAuto: Boolean = true) {
    deleteBefore(TableName.EVENTS, cutoff, includeAuto)
  }

  /**
   * Unlike clearEventsBefore, this compares the cutoff with created_at timestamps.
   */
  fun clearEventsByTime(cutoff: Long, includeAuto: Boolean = true) {
    mDbHelper.withDatabase(DeleteEventsByTime(cutoff, includeAuto, TableName.EVENTS))
  }

  fun clearProfBefore(cutoff: Long, includeAuto: Boolean = true) {
    deleteBefore(TableName.PROF, cutoff, includeAuto)
  }
}
