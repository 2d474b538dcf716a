/*
 * Stand-in for Anko SQLite (org.jetbrains.anko:anko-sqlite, not served here): the open helper, the create/drop table,
 * insert and select helpers and the column types the project calls on android.database.sqlite.SQLiteDatabase,
 * doing the real work.
 */
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
        SQLiteOpenHelper(ctx, name, factory, version)

/** A column's type with its modifiers, as written in CREATE TABLE. */
class SqlType(private val text: String) {
    operator fun plus(m: SqlTypeModifier): SqlType = SqlType(text + " " + m.text)

    override fun toString(): String = text
}

class SqlTypeModifier(val text: String)

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val NOT_NULL = SqlTypeModifier("NOT NULL")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")

/** The column's default, written as an SQL string literal. */
fun DEFAULT(value: String) = SqlTypeModifier("DEFAULT " + DatabaseUtils.sqlEscapeString(value))

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, SqlType>) =
        execSQL(columns.joinToString(", ", "CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`(", ")") {
            "${it.first} ${it.second}"
        })

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean) =
        execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")

/**
 * Inserts one row of column to value pairs; the row id, or -1.
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var limit: String? = null

    fun where(select: String): SelectQueryBuilder {
        selection = select
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T =
            db.query(tableName, null, selection, null, null, null, null, limit).use { it.f() }
}

private fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Short -> values.put(key, value)
            is String -> values.put(key, value)
            else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
        }
    }
    return values
}
