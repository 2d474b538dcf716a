/*
 * Keeps one SQLite helper for analytics data with three tables, TableName.EVENTS, CRASH and PROF,
 * which share the same columns: data, created_at, data_length, is_auto and is_debug. getInstance
 * builds the helper once from the application context under a lock. Callers run their work through
 * withDatabase, which passes the writable database to their block. Any version change drops all
 * three tables and recreates them empty.
 */
package analytics.tracking

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import org.jetbrains.anko.db.*
import java.io.File

internal class AnalyticsDatabase private constructor(ctx: Context) :
  ManagedSQLiteOpenHelper(ctx, "zan_analytics", null, 4) {
  val databaseFile : File = ctx.getDatabasePath("zan_analytics")
  val openHelper = this
  /** Full when the disk has less room left than the database already takes. */
  val databaseFull: Boolean get() = databaseFile.length() > databaseFile.usableSpace

  /**
   * Gets the writable database on each call and returns whatever the block returns; the database
   * is not closed here.
   */
  fun <T> withDatabase(block: (SQLiteDatabase) -> T): T = block(writableDatabase)
  
  override fun onCreate(db: SQLiteDatabase?) {
    // A null database is skipped, so no tables are created.
    db ?: return
    AnalyticsLog.logDebug(null, "create table ${TableName.EVENTS.tableName}")
    db.createTable(TableName.EVENTS.tableName, true,
      BaseColumns._ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
      "data" to TEXT + NOT_NULL,
      "created_at" to INTEGER + NOT_NULL,
      "data_length" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_auto" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_debug" to INTEGER + NOT_NULL + DEFAULT("")
    )
    AnalyticsLog.logDebug(null, "create table ${TableName.CRASH.tableName}")
    db.createTable(TableName.CRASH.tableName, true,
      BaseColumns._ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
      "data" to TEXT + NOT_NULL,
      "created_at" to INTEGER + NOT_NULL,
      "data_length" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_auto" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_debug" to INTEGER + NOT_NULL + DEFAULT(""))
    AnalyticsLog.logDebug(null, "create table ${TableName.PROF.tableName}")
    db.createTable(TableName.PROF.tableName, true,
      BaseColumns._ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
      "data" to TEXT + NOT_NULL,
      "created_at" to INTEGER + NOT_NULL,
      "data_length" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_auto" to INTEGER + NOT_NULL + DEFAULT(""),
      "is_debug" to INTEGER + NOT_NULL + DEFAULT(""))
  }
  
  override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    db ?: return
    // Tables are dropped before onCreate runs again, so every stored row is lost on upgrade; e.g.
    // going from version 3 to 4 leaves three empty tables.
    db.dropTable(TableName.EVENTS.tableName, true)
    db.dropTable(TableName.CRASH.tableName, true)
    db.dropTable(TableName.PROF.tableName, true)
    onCreate(db)
  }
  
  companion object {
    private var instance: AnalyticsDatabase? = null
    
    @Synchronized
    fun getInstance(context: Context): AnalyticsDatabase {
      // Uses the application context so the single instance does not keep a shorter-lived context,
      // such as an Activity, alive.
      if (instance == null) {
        instance = AnalyticsDatabase(context.applicationContext)
      }
      return instance!!
    }
  }
}
