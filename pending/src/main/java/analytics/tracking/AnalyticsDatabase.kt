package analytics.tracking

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

internal class AnalyticsDatabase private constructor(ctx: Context) :
  k.b.a.h.c_2(ctx, "zan_analytics", null, 4) {
  val databaseFile : File = ctx.getDatabasePath("zan_analytics")
  val openHelper = SqlOpenHelper.getInstance(ctx)
  
  override fun onCreate(db: SQLiteDatabase?) {
    db ?: return
    AnalyticsLog.logDebug(null, "create table ${TableName.EVENTS.tableName}")
    k.b.a.h.b_2.a(db, TableName.EVENTS.tableName, true,
      "" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.c).a(k.b.a.h.i_2.e),
      "data" to k.b.a.h.i_2.b.a(k.b.a.h.i_2.d),
      "created_at" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d),
      "data_length" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a( k.b.a.h.i_2.a("")),
      "is_auto" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a(k.b.a.h.i_2.a("")),
      "is_debug" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a(k.b.a.h.i_2.a(""))
    )
    AnalyticsLog.logDebug(null, "create table ${TableName.CRASH.tableName}")
    k.b.a.h.b_2.a(db, TableName.CRASH.tableName, true,
      "" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.c).a(k.b.a.h.i_2.e),
      "data" to k.b.a.h.i_2.b.a(k.b.a.h.i_2.d),
      "created_at" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d),
      "data_length" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a( k.b.a.h.i_2.a("")),
      "is_auto" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a(k.b.a.h.i_2.a("")),
      "is_debug" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a(k.b.a.h.i_2.a("")))
    AnalyticsLog.logDebug(null, "create table ${TableName.PROF.tableName}")
    k.b.a.h.b_2.a(db, TableName.PROF.tableName, true,
      "" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.c).a(k.b.a.h.i_2.e),
      "data" to k.b.a.h.i_2.b.a(k.b.a.h.i_2.d),
      "created_at" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d),
      "data_length" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a( k.b.a.h.i_2.a("")),
      "is_auto" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a( k.b.a.h.i_2.a("")),
      "is_debug" to k.b.a.h.i_2.a_5.a(k.b.a.h.i_2.d).a( k.b.a.h.i_2.a("")))
  }
  
  override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    db ?: return
    k.b.a.h.b_2.a(db, TableName.EVENTS.tableName, true)
    k.b.a.h.b_2.a(db, TableName.CRASH.tableName, true)
    k.b.a.h.b_2.a(db, TableName.PROF.tableName, true)
  }
  
  companion object {
    private var instance: AnalyticsDatabase? = null
    
    @Synchronized
    fun getInstance(context: Context): AnalyticsDatabase {
      if (instance == null) {
        instance = AnalyticsDatabase(context.applicationContext)
      }
      return instance!!
    }
  }
}
