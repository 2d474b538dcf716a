/*
 * Deletes rows of the given table whose created_at is at or before the cutoff, keeps auto rows
 * unless includeAuto is set, and returns how many rows were deleted.
 */
package analytics.tracking

import android.database.sqlite.SQLiteDatabase

internal class DeleteEventsByTime(private val cutoff: Long,
                                  private val includeAuto: Boolean,
                                  private val category: TableName) : (SQLiteDatabase) -> Int {
  override fun invoke(database: SQLiteDatabase): Int = database.use {
    val whereClause = StringBuilder("created_at <= $cutoff")
    if (!includeAuto) {
      whereClause.append(" AND is_auto = 0")
    }

    database.delete(category.tableName, whereClause.toString(), null)
  }
}
