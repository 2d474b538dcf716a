/*
 * Implements the ZanIMDB database on Room's open-helper machinery for two tables, QuickReply and
 * GroupEntity. createOpenHelper wraps a RoomOpenHelper delegate that builds the schema in a new
 * file, drops it for destructive migrations, checks the live schema after migrations, and hooks
 * the invalidation tracker in when a connection opens. createInvalidationTracker names the same
 * two tables so observers hear about writes to them. clearAllTables empties both tables in one
 * transaction and then compacts the file. The two DAO getters each create their implementation
 * lazily, once per database instance, under a lock on this object.
 */
package com.youzan.mobile.zanim;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.youzan.mobile.zanim.dao.QuickReplyDAO;
import com.youzan.mobile.zanim.dao.QuickReplyDAO_Impl;
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO;
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class ZanIMDB_Impl extends ZanIMDB {
  /**
   * Set lazily by getQuickReplyDAO. It is volatile so the unlocked null check there sees a fully
   * built instance written by another thread.
   */
  public volatile QuickReplyDAO _quickReplyDAO;

  /**
   * Follows the same lazy, volatile pattern as _quickReplyDAO and is set by getQuickReplyGroupDao.
   */
  public volatile QuickReplyGroupDAO _quickReplyGroupDAO;

  /**
   * Assembles the schema callbacks and hands them to the SQLite open-helper factory taken from the
   * configuration.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version, 1. The two strings after the delegate are the
    // identity and legacy hashes, which RoomOpenHelper compares with the hash stored in
    // room_master_table when an existing file opens. The first must stay equal to the value
    // written in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this on a new file, and after dropAllTables in a destructive
        // migration. QuickReply's id uses AUTOINCREMENT, so SQLite never reuses an id after its
        // row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuickReply` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adminId` TEXT NOT NULL, `kdtId` TEXT NOT NULL, `message` TEXT NOT NULL, `keyword` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `count` INTEGER NOT NULL, `index` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `version` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL)");
        // These index statements lack IF NOT EXISTS, so they rely on running once against a table
        // just created. Each name must match a TableInfo.Index entry in validateMigration, or
        // validation fails.
        _db.execSQL("CREATE  INDEX `index_QuickReply_weight` ON `QuickReply` (`weight`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_count` ON `QuickReply` (`count`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_index` ON `QuickReply` (`index`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_groupName` ON `QuickReply` (`groupName`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_isDeleted` ON `QuickReply` (`isDeleted`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_version` ON `QuickReply` (`version`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text1` ON `QuickReply` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int1` ON `QuickReply` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text2` ON `QuickReply` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int2` ON `QuickReply` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text3` ON `QuickReply` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int3` ON `QuickReply` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text4` ON `QuickReply` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int4` ON `QuickReply` (`int4`)");
        // GroupEntity declares id as a table-level primary key without AUTOINCREMENT. Its kdtId
        // and adminId are INTEGER here while QuickReply stores them as TEXT, and validateMigration
        // checks these types table by table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupEntity` (`kdtId` INTEGER NOT NULL, `name` TEXT NOT NULL, `adminId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `id` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text1` ON `GroupEntity` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int1` ON `GroupEntity` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text2` ON `GroupEntity` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int2` ON `GroupEntity` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text3` ON `GroupEntity` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int3` ON `GroupEntity` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text4` ON `GroupEntity` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int4` ON `GroupEntity` (`int4`)");
        // The master table keeps a single row, always written with the same id, so INSERT OR
        // REPLACE overwrites it rather than adding one. That row holds the identity hash that
        // later opens check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"267a56f061e89525ad602aa659331d28\")");
      }

      // Drops only the two entity tables. room_master_table survives, and createAllTables rewrites
      // its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `QuickReply`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupEntity`");
      }

      // Runs once the schema exists in a new file. It forwards to each registered callback in list
      // order and does nothing when none were registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection first, so the tracker setup and the callbacks below all
        // work on this same database.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection before any user callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, rebuilds the expected shape of each table and compares it with what
      // TableInfo.read finds in the file. Any difference in column name, type, NOT NULL flag,
      // primary-key position, foreign key or index throws IllegalStateException carrying both
      // descriptions. So a migration that forgets even one index stops the open rather than
      // running against a wrong schema.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity, 21, equals the column count. In each Column the boolean is NOT NULL, and
        // the last argument is the column's position in the primary key; 0 means not part of it,
        // and only id has 1.
        final HashMap<String, TableInfo.Column> _columnsQuickReply = new HashMap<String, TableInfo.Column>(21);
        _columnsQuickReply.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuickReply.put("adminId", new TableInfo.Column("adminId", "TEXT", true, 0));
        _columnsQuickReply.put("kdtId", new TableInfo.Column("kdtId", "TEXT", true, 0));
        _columnsQuickReply.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsQuickReply.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0));
        _columnsQuickReply.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsQuickReply.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsQuickReply.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsQuickReply.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsQuickReply.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsQuickReply.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0));
        _columnsQuickReply.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsQuickReply.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsQuickReply.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsQuickReply.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsQuickReply.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsQuickReply.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsQuickReply.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsQuickReply.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsQuickReply.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsQuickReply.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        // This set is empty because neither table declares foreign keys, so any foreign key found
        // in the file fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickReply = new HashSet<TableInfo.ForeignKey>(0);
        // Holds 14 entries, one per index created in createAllTables; all are non-unique
        // single-column indices.
        final HashSet<TableInfo.Index> _indicesQuickReply = new HashSet<TableInfo.Index>(14);
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_weight", false, Arrays.asList("weight")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_count", false, Arrays.asList("count")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_index", false, Arrays.asList("index")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_groupName", false, Arrays.asList("groupName")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_isDeleted", false, Arrays.asList("isDeleted")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_version", false, Arrays.asList("version")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text1", false, Arrays.asList("text1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int1", false, Arrays.asList("int1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text2", false, Arrays.asList("text2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int2", false, Arrays.asList("int2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text3", false, Arrays.asList("text3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int3", false, Arrays.asList("int3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text4", false, Arrays.asList("text4")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int4", false, Arrays.asList("int4")));
        final TableInfo _infoQuickReply = new TableInfo("QuickReply", _columnsQuickReply, _foreignKeysQuickReply, _indicesQuickReply);
        // Reads the live column, foreign-key and index metadata for QuickReply from the database
        // being migrated.
        final TableInfo _existingQuickReply = TableInfo.read(_db, "QuickReply");
        // Compares the whole table at once, so one mismatched column or index fails the check;
        // nothing is partially accepted.
        if (! _infoQuickReply.equals(_existingQuickReply)) {
          throw new IllegalStateException("Migration didn't properly handle QuickReply(com.youzan.mobile.zanim.model.QuickReply).\n"
                  + " Expected:\n" + _infoQuickReply + "\n"
                  + " Found:\n" + _existingQuickReply);
        }
        // Repeats the check for GroupEntity, with 13 columns and 8 indices; id again has
        // primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsGroupEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsGroupEntity.put("kdtId", new TableInfo.Column("kdtId", "INTEGER", true, 0));
        _columnsGroupEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsGroupEntity.put("adminId", new TableInfo.Column("adminId", "INTEGER", true, 0));
        _columnsGroupEntity.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsGroupEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupEntity.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsGroupEntity.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsGroupEntity.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsGroupEntity.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsGroupEntity.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsGroupEntity.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsGroupEntity.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsGroupEntity.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupEntity = new HashSet<TableInfo.Index>(8);
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text1", false, Arrays.asList("text1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int1", false, Arrays.asList("int1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text2", false, Arrays.asList("text2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int2", false, Arrays.asList("int2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text3", false, Arrays.asList("text3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int3", false, Arrays.asList("int3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text4", false, Arrays.asList("text4")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int4", false, Arrays.asList("int4")));
        final TableInfo _infoGroupEntity = new TableInfo("GroupEntity", _columnsGroupEntity, _foreignKeysGroupEntity, _indicesGroupEntity);
        final TableInfo _existingGroupEntity = TableInfo.read(_db, "GroupEntity");
        // This check runs only after QuickReply has passed, so the exception always names the
        // first table that failed.
        if (! _infoGroupEntity.equals(_existingGroupEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GroupEntity(com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity).\n"
                  + " Expected:\n" + _infoGroupEntity + "\n"
                  + " Found:\n" + _existingGroupEntity);
        }
      }
    }, "267a56f061e89525ad602aa659331d28", "dde11c018c45fbede18ec67f4e552036");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // Only the context is checked here. A missing one fails fast with IllegalArgumentException
    // before any helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The RoomOpenHelper is passed in as the callback. Schema creation, migration checks and
    // onOpen therefore run when the helper opens the file, not during this call.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The helper is built by whichever factory the configuration supplies.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * These names must match the tables created in createAllTables. A write to either table marks it
   * invalidated, so observers registered on it are notified.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "QuickReply","GroupEntity");
  }

  /**
   * Deletes every row from both tables but keeps the schema and the master row.
   */
  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, because the deletes, the checkpoint and VACUUM below can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QuickReply`");
      _db.execSQL("DELETE FROM `GroupEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when a delete throws. The
      // checkpoint and VACUUM after it still run in that case.
      super.endTransaction();
      // Forces a full WAL checkpoint so deleted pages reach the main file before VACUUM rebuilds
      // it. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. The step is skipped when this connection is
      // still in one, for example when clearAllTables was called inside an outer transaction that
      // endTransaction above did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked lazy creation. The unlocked read serves the common case, and the second
   * null check under the lock stops two racing threads from building two DAOs.
   */
  @Override
  public QuickReplyDAO getQuickReplyDAO() {
    if (_quickReplyDAO != null) {
      return _quickReplyDAO;
    } else {
      synchronized(this) {
        if(_quickReplyDAO == null) {
          _quickReplyDAO = new QuickReplyDAO_Impl(this);
        }
        return _quickReplyDAO;
      }
    }
  }

  /**
   * Uses the same double-checked pattern as getQuickReplyDAO, under the same lock on this.
   */
  @Override
  public QuickReplyGroupDAO getQuickReplyGroupDao() {
    if (_quickReplyGroupDAO != null) {
      return _quickReplyGroupDAO;
    } else {
      synchronized(this) {
        if(_quickReplyGroupDAO == null) {
          _quickReplyGroupDAO = new QuickReplyGroupDAO_Impl(this);
        }
        return _quickReplyGroupDAO;
      }
    }
  }
}
