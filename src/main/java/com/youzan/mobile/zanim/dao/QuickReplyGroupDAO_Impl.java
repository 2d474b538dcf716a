/*
 * Runs the SQLite reads and writes for quick-reply groups stored in the GroupEntity table, plus a
 * bulk reassignment of rows in the QuickReply table from one group id to another. Writes go
 * through reusable statements or entity adapters created once in the constructor. Each write runs
 * inside its own transaction on the shared RoomDatabase and returns a row count or the inserted
 * row ids. Reads return RxJava Flowables that rerun their SELECT whenever GroupEntity changes,
 * each mapping every cursor row to a new GroupEntity sorted by weight, highest first.
 */
package com.youzan.mobile.zanim.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class QuickReplyGroupDAO_Impl implements QuickReplyGroupDAO {
  /**
   * Database that every statement here is compiled against and whose transactions wrap each write
   * method.
   */
  public final RoomDatabase __db;

  /**
   * Builds and binds the 13-column insert used by insertQuickReplyGroup.
   */
  public final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;

  /**
   * Deletes a single GroupEntity row matched by its id.
   */
  public final EntityDeletionOrUpdateAdapter<GroupEntity> __deletionAdapterOfGroupEntity;

  /**
   * Reusable statement that empties GroupEntity; it must be acquired and released around each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearGroup;

  /**
   * Reusable UPDATE on QuickReply shared by both move methods below.
   */
  public final SharedSQLiteStatement __preparedStmtOfMovePersonalReplyToDefault;

  public QuickReplyGroupDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder positions used in bind(); OR REPLACE means an
        // entity whose key already exists overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `GroupEntity`(`kdtId`,`name`,`adminId`,`weight`,`id`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        stmt.bindLong(1, value.getKdtId());
        // Nullable string columns bind SQL NULL explicitly, because a null Java String cannot be
        // passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getAdminId());
        stmt.bindLong(4, value.getWeight());
        stmt.bindLong(5, value.getId());
        if (value.getText1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getText1());
        }
        stmt.bindLong(7, value.getInt1());
        if (value.getText2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getText2());
        }
        stmt.bindLong(9, value.getInt2());
        if (value.getText3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getText3());
        }
        stmt.bindLong(11, value.getInt3());
        if (value.getText4() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getText4());
        }
        stmt.bindLong(13, value.getInt4());
      }
    };
    this.__deletionAdapterOfGroupEntity = new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is compared, so any other field of the passed entity is ignored when
        // deleting.
        return "DELETE FROM `GroupEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        // Binds the single placeholder; an entity whose id matches no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfClearGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every group row goes, while QuickReply rows pointing at those groups
        // are left as they are.
        final String _query = "DELETE FROM GroupEntity";
        return _query;
      }
    };
    this.__preparedStmtOfMovePersonalReplyToDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // First placeholder is the new group id, second the group id being replaced.
        final String _query = "UPDATE QuickReply SET groupId = ? WHERE groupId = ?";
        return _query;
      }
    };
  }

  @Override
  public int clearGroup() {
    // Takes the shared compiled statement; the finally block hands it back so later calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearGroup.acquire();
    // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
    // exception rolls the delete back.
    __db.beginTransaction();
    try {
      // Returns how many group rows were removed, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearGroup.release(_stmt);
    }
  }

  @Override
  public int deleteGroup(GroupEntity groupEntity) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle() returns the number of rows deleted, so the result is 1 when a row with that id
      // existed and 0 otherwise.
      _total +=__deletionAdapterOfGroupEntity.handle(groupEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertQuickReplyGroup(List<GroupEntity> groupEntities) {
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order; an empty list inserts nothing and yields an
      // empty list, and any failure rolls back the whole batch.
      List<Long> _result = __insertionAdapterOfGroupEntity.insertAndReturnIdsList(groupEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int movePersonalReplyToDefault(long groupId, long defaultGroupId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMovePersonalReplyToDefault.acquire();
    __db.beginTransaction();
    try {
      // Binding order matters: with groupId 5 and defaultGroupId 1, position 1 gets 1 and position
      // 2 gets 5, giving "SET groupId = 1 WHERE groupId = 5", and the result is the count of
      // replies moved.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, defaultGroupId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, groupId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMovePersonalReplyToDefault.release(_stmt);
    }
  }

  @Override
  public int moveTeamReplyToDefault(long groupId, long defaultGroupId) {
    // Uses the same UPDATE statement and binding as movePersonalReplyToDefault, so for the same
    // arguments both methods update the same QuickReply rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMovePersonalReplyToDefault.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, defaultGroupId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, groupId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMovePersonalReplyToDefault.release(_stmt);
    }
  }

  @Override
  public Flowable<List<GroupEntity>> queryAll() {
    // Highest weight comes first; rows with equal weight have no defined order.
    final String _sql = "SELECT * FROM GroupEntity ORDER BY weight DESC";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom reruns call() on each subscription and again whenever the GroupEntity table is
    // invalidated by a write, emitting a fresh list each time; changes to QuickReply alone do not
    // trigger a re-emit.
    return RxRoom.createFlowable(__db, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          // Sized to the row count up front; with no rows the Flowable emits an empty list rather
          // than nothing.
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupEntity _item;
            // Each row builds a new entity, so emitted lists never share objects with earlier
            // emissions.
            _item = new GroupEntity();
            _item.setKdtId(_cursor.getLong(_cursorIndexOfKdtId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setAdminId(_cursor.getLong(_cursorIndexOfAdminId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setText1(_cursor.getString(_cursorIndexOfText));
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt));
            _item.setText2(_cursor.getString(_cursorIndexOfText2));
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            _item.setText3(_cursor.getString(_cursorIndexOfText3));
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            _item.setText4(_cursor.getString(_cursorIndexOfText4));
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even if mapping throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<GroupEntity>> queryAllPersonalGroup() {
    // Personal groups are the rows whose adminId is not '0'; the same mapping as queryAll follows.
    final String _sql = "SELECT * FROM GroupEntity WHERE adminId != '0' ORDER BY weight DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only GroupEntity, so it re-emits on any change to that table, including changes to
    // team groups.
    return RxRoom.createFlowable(__db, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupEntity _item;
            _item = new GroupEntity();
            _item.setKdtId(_cursor.getLong(_cursorIndexOfKdtId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setAdminId(_cursor.getLong(_cursorIndexOfAdminId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setText1(_cursor.getString(_cursorIndexOfText));
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt));
            _item.setText2(_cursor.getString(_cursorIndexOfText2));
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            _item.setText3(_cursor.getString(_cursorIndexOfText3));
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            _item.setText4(_cursor.getString(_cursorIndexOfText4));
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<GroupEntity>> queryAllTeamGroup() {
    // Team groups are the rows whose adminId equals '0', the complement of queryAllPersonalGroup's
    // filter.
    final String _sql = "SELECT * FROM GroupEntity WHERE adminId = '0' ORDER BY weight DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like the other two reads, it re-emits on any change to GroupEntity, including changes to
    // personal groups.
    return RxRoom.createFlowable(__db, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text1");
          final int _cursorIndexOfInt = _cursor.getColumnIndexOrThrow("int1");
          final int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
          final int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
          final int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
          final int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
          final int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
          final int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupEntity _item;
            _item = new GroupEntity();
            _item.setKdtId(_cursor.getLong(_cursorIndexOfKdtId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setAdminId(_cursor.getLong(_cursorIndexOfAdminId));
            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setText1(_cursor.getString(_cursorIndexOfText));
            _item.setInt1(_cursor.getInt(_cursorIndexOfInt));
            _item.setText2(_cursor.getString(_cursorIndexOfText2));
            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
            _item.setText3(_cursor.getString(_cursorIndexOfText3));
            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
            _item.setText4(_cursor.getString(_cursorIndexOfText4));
            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
