/*
 * Stores and reads QuickReply rows in a Room database and exposes them as plain return values,
 * RxJava streams or paging sources. The constructor builds reusable SQL statements and entity
 * adapters that share the one RoomDatabase held in `__db`. Every write runs inside its own
 * transaction that is begun, marked successful and ended in `finally`, so a thrown exception rolls
 * it back. The reads bind their arguments into a pooled RoomSQLiteQuery up front and run the SQL
 * later: on each subscription, on each table change, or once per page. They all map every cursor
 * row field by field into a new QuickReply, and most filter out rows whose `isDeleted` flag is
 * set.
 */
package com.youzan.mobile.zanim.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.youzan.mobile.zanim.model.QuickReply;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements QuickReplyDAO on top of one RoomDatabase; all state is the database reference plus
 * four reusable statements built once in the constructor, so one instance can serve the whole
 * lifetime of that database.
 */
public class QuickReplyDAO_Impl implements QuickReplyDAO {
    /**
     * Database every method goes through: transactions for the writes, `query` for the reads, and
     * statement compilation for the variable-length delete.
     */
    public final RoomDatabase __db;
    /**
     * Upsert adapter used by both `insertQuickReply` overloads; its SQL and bind step are defined
     * in the constructor and must keep the same column order.
     */
    public final EntityInsertionAdapter __insertionAdapterOfQuickReply;
    /**
     * Deletes entities by primary key; only the `id` of each passed QuickReply is read, every
     * other field is ignored.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuickReply;
    /**
     * Reusable statement that raises one row's `count` by one; acquired and released around each
     * call so concurrent callers do not share bound arguments.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateQuickReplyById;
    /**
     * Reusable statement that physically removes every row of one group, unlike the `isDeleted`
     * flag the reads filter on.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteQuickReplyByGroupId;

    /**
     * Wires each adapter and shared statement to the given database; each anonymous class supplies
     * its SQL through `createQuery` and, for the adapters, a `bind` step that copies entity fields
     * into the placeholders.
     */
    public QuickReplyDAO_Impl(RoomDatabase database) {
        this.__db = database;
		
        this.__insertionAdapterOfQuickReply = new EntityInsertionAdapter<QuickReply>(database) {
            public String createQuery() {
                // Twenty-one columns in the same order as the bind indices below; `nullif(?, 0)`
                // turns an id of 0 into NULL so the database can assign a fresh row id, while a
                // non-zero id with OR REPLACE overwrites the row already holding that id.
                return "INSERT OR REPLACE INTO `QuickReply`(`id`,`adminId`,`kdtId`,`message`,`keyword`,`updatedAt`,`groupId`,`weight`,`count`,`index`,`groupName`,`isDeleted`,`version`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 21 in column order; any reordering here or in the SQL text
            // above silently writes values into the wrong columns.
            public void bind(SupportSQLiteStatement stmt, QuickReply value) {
                // Bound as a raw long; an entity that has never been saved (id 0) reaches the SQL
                // as NULL through `nullif`.
                stmt.bindLong(1, value.getId());
                // Nullable strings need an explicit `bindNull`, because the SQLite statement's
                // `bindString` rejects a null value with an exception.
                if (value.getAdminId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAdminId());
                }
                if (value.getKdtId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKdtId());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMessage());
                }
                if (value.getKeyword() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getKeyword());
                }
                // Primitive getters cannot be null, so the numeric columns from here on are bound
                // directly with no null check.
                stmt.bindLong(6, value.getUpdatedAt());
                stmt.bindLong(7, value.getGroupId());
                stmt.bindLong(8, value.getWeight());
                stmt.bindLong(9, value.getCount());
                stmt.bindLong(10, value.getIndex());
                if (value.getGroupName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getGroupName());
                }
                // Entity getter `getDeleted` feeds the `isDeleted` column at index 12, which every
                // read except the version queries requires to be 0.
                stmt.bindLong(12, value.getDeleted());
                // Version is the value the team and personal max-version queries sort on, largest
                // first.
                stmt.bindLong(13, value.getVersion());
                if (value.getText1() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getText1());
                }
                stmt.bindLong(15, value.getInt1());
                if (value.getText2() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getText2());
                }
                stmt.bindLong(17, value.getInt2());
                if (value.getText3() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getText3());
                }
                stmt.bindLong(19, value.getInt3());
                if (value.getText4() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getText4());
                }
                // Index 21 is the last placeholder; adding a column means extending the SQL text,
                // this bind step and every row mapper together.
                stmt.bindLong(21, value.getInt4());
            }
        };
        this.__deletionAdapterOfQuickReply = new EntityDeletionOrUpdateAdapter<QuickReply>(database) {
            public String createQuery() {
                // Matches on primary key only, so a QuickReply whose other fields differ from the
                // stored row is still deleted.
                return "DELETE FROM `QuickReply` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, QuickReply quickReply) {
                // Single placeholder, filled from the entity's id; an id of 0 matches no row if no
                // stored row has that id.
                stmt.bindLong(1, quickReply.getId());
            }
        };
        this.__preparedStmtOfUpdateQuickReplyById = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Increment happens in SQL, so the stored value is read and raised in one step;
                // for example a row with count 4 becomes 5. Rows with no matching id are left as
                // they are.
                return "UPDATE QuickReply SET count = count + 1 WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteQuickReplyByGroupId = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Removes all rows with the bound groupId in one statement, whatever their
                // `isDeleted` value.
                return "DELETE FROM QuickReply WHERE groupId = ?";
            }
        };
    }

    /**
     * Upserts one entity in its own transaction and returns the row id the insert produced.
     */
    public long insertQuickReply(QuickReply quickReply) {
        this.__db.beginTransaction();
        try {
            // For a new entity with id 0, SQLite assigns the id and it is returned here; with a
            // non-zero id the returned row id is that id after the replace.
            long rowId = this.__insertionAdapterOfQuickReply.insertAndReturnId(quickReply);
            // Marking success before `endTransaction` is what makes the end commit; if the insert
            // throws, this line is skipped and the end rolls back.
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            // Runs on success and on exception, so the transaction is always closed and the
            // connection is not left locked.
            this.__db.endTransaction();
        }
    }

    /**
     * Upserts a whole list in one transaction: if any row fails, none of the list is kept.
     */
    public List<Long> insertQuickReply(List<QuickReply> list) {
        this.__db.beginTransaction();
        try {
            // Returned ids follow the order of the input list, one per entity; an empty list
            // yields an empty id list.
            List<Long> ids = this.__insertionAdapterOfQuickReply.insertAndReturnIdsList(list);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes each passed entity by its id inside one transaction and returns how many rows were
     * removed in total.
     */
    public int deleteQuickReply(List<QuickReply> list) {
        this.__db.beginTransaction();
        try {
            // `handleMultiple` runs the delete once per entity and sums the affected rows; an
            // entity listed twice adds 1 on its first pass and 0 on its second.
            int total = this.__deletionAdapterOfQuickReply.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Bumps the usage counter of the row with the given id and returns 1 if that row exists, 0 if
     * not.
     */
    public int updateQuickReplyById(long id) {
        // Acquired before the transaction opens and released only after it ends, so no other
        // caller can rebind this shared statement in between.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateQuickReplyById.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, id);
            // Affected-row count from SQLite; it is 0 for an unknown id and never above 1 when
            // `id` is the primary key.
            int result = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
            // Release happens after `endTransaction` in the same `finally`, returning the
            // statement for reuse even when the update threw.
            this.__preparedStmtOfUpdateQuickReplyById.release(acquire);
        }
    }

    /**
     * Hard-deletes every reply in one group and returns the number of rows removed, 0 if the group
     * is empty.
     */
    public int deleteQuickReplyByGroupId(long groupId) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteQuickReplyByGroupId.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, groupId);
            // Deleted rows vanish from the Flowable and paging reads as well, since those watch
            // the same table.
            int result = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteQuickReplyByGroupId.release(acquire);
        }
    }

    /**
     * Builds an IN list with one placeholder per id, because one SQL parameter cannot hold a whole
     * list.
     */
    public int deleteQuickReplyById(List<Long> list) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DELETE FROM QuickReply WHERE id IN (");
        // one comma-separated placeholder per id
        int size = list.size();
        // For ids [7, 9, 12] the loop appends "?,?,?", giving "DELETE FROM QuickReply WHERE id IN
        // (?,?,?)"; an empty list gives "IN ()", which SQLite accepts and which matches nothing.
        for (int i = 0; i < size; i++) {
            stringBuilder.append("?");
            if (i < size - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        // Compiled fresh on every call, since the SQL text changes with the list length.
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(stringBuilder.toString());
        // SQLite parameter indices start at 1, so the first id goes to index 1 and the n-th id to
        // index n.
        int stringCount = 1;
        for (Long value : list) {
            // A null element binds NULL, and `id IN (NULL)` is never true, so that entry removes
            // no row while the others still apply.
            if (value == null) {
                compileStatement.bindNull(stringCount);
            } else {
                compileStatement.bindLong(stringCount, value.longValue());
            }
            stringCount++;
        }
        // Transaction starts only after binding, so a failure while binding never opens one.
        this.__db.beginTransaction();
        try {
            int result = compileStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Live list of one admin's non-deleted replies in the named group, heaviest `weight` first,
     * re-emitted whenever the QuickReply table changes.
     */
    public Flowable<List<QuickReply>> queryAllOrderByGroupName(long adminId, String groupName) {
        // Declared argument count 2 must match the two placeholders; groupName fills index 1 and
        // adminId fills index 2.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE groupName = ? AND adminId = ? AND isDeleted = 0 ORDER BY weight DESC", 2);
        // A null group name binds NULL, and `groupName = NULL` is never true in SQL, so that case
        // emits an empty list.
        if (groupName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, groupName);
        }
        acquire.bindLong(2, adminId);
        // `createFlowable` runs the callable on subscription and again after each write to the
        // tables named here, so callers see fresh results without polling.
        return RxRoom.createFlowable(this.__db, new String[]{"QuickReply"}, new Callable<List<QuickReply>>() {
            // Returns the pooled query to Room's pool only when the callable is garbage-collected,
            // not after each run, because every re-query reuses the same bound query.
            public void finalize() {
                acquire.release();
            }

            public List<QuickReply> call() throws Exception {
                // Opens a new cursor on each emission; the bound arguments in `acquire` stay fixed
                // for the stream's lifetime.
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    // Column positions are looked up once per query rather than per row; a missing
                    // column throws instead of reading the wrong field.
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Presized to the row count so the list does not grow while rows are added.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    // Each iteration builds a brand-new QuickReply, so emitted lists never share
                    // entity objects between emissions.
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        // Cursor reads of a NULL numeric column return 0, while `getString`
                        // returns null, matching the null checks on the insert side.
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    // An empty result set returns an empty list, never null.
                    return arrayList;
                } finally {
                    // Closed in `finally` so an exception while mapping still releases the cursor.
                    query.close();
                }
            }
        });
    }

    /**
     * Same live stream as the group-name variant but keyed by groupId; the two filters share one
     * ordering by weight.
     */
    public Flowable<List<QuickReply>> queryAllOrderByGroupId(long adminId, long groupId) {
        // Here groupId is bound first and adminId second, following the placeholder order in this
        // SQL text, which differs from the group-name query.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 AND adminId = ? ORDER BY weight DESC", 2);
        acquire.bindLong(1, groupId);
        acquire.bindLong(2, adminId);
        // Re-queries after any write to QuickReply, including the counter bump and the deletes in
        // this class.
        return RxRoom.createFlowable(this.__db, new String[]{"QuickReply"}, new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            public List<QuickReply> call() throws Exception {
                // Each run reads the bound groupId and adminId captured when the stream was
                // created.
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Rows arrive already sorted by `weight DESC`; the loop keeps that order.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        // Id comes back as a long; it is the key that `updateQuickReplyById` and
                        // the deletes use.
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    /**
     * Live list of every non-deleted reply across all admins and groups, highest weight first.
     */
    public Flowable<List<QuickReply>> queryAllOrderByWeight() {
        // No placeholders, so the argument count is 0 and nothing is bound before the stream
        // starts.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE isDeleted = 0 ORDER BY weight DESC", 0);
        // Observes the same single table as the other streams, so a write anywhere in QuickReply
        // triggers a full re-read of this list.
        return RxRoom.createFlowable(this.__db, new String[]{"QuickReply"}, new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            public List<QuickReply> call() throws Exception {
                // Whole result is materialised on each emission; large tables mean a full list
                // rebuild per change.
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Rows with equal weight keep SQLite's order, which this SQL does not fix.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    /**
     * Paged source of one admin's non-deleted replies, heaviest first; pages are loaded on demand
     * instead of as one list.
     */
    public DataSource.Factory<Integer, QuickReply> queryAllOrderByAdminId(String adminId) {
        // adminId is bound as text here, matching how the insert adapter writes that column.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId = ? AND isDeleted = 0 ORDER BY weight DESC", 1);
        // A null adminId binds NULL, which no `adminId = ?` comparison matches, so every page
        // comes back empty.
        if (adminId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, adminId);
        }
        // The paging library calls `create` again after each invalidation; every new source shares
        // the one bound query captured here.
        return new DataSource.Factory<Integer, QuickReply>() {
            public LimitOffsetDataSource<QuickReply> create() {
                // `false` means page loads are not wrapped in a transaction; the table list tells
                // the source to invalidate itself when QuickReply changes.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.__db, acquire, false, new String[]{"QuickReply"}) {
                    // Maps only the rows of the current page; the cursor is opened and passed in
                    // by the data source, which is why nothing here closes it.
                    public List<QuickReply> convertRows(Cursor cursor) {
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
                        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("adminId");
                        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("kdtId");
                        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("message");
                        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("keyword");
                        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("updatedAt");
                        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("groupId");
                        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("weight");
                        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("count");
                        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("index");
                        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("groupName");
                        int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("isDeleted");
                        int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("version");
                        int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("text1");
                        int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("int1");
                        int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("text2");
                        int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("int2");
                        int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("text3");
                        int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("int3");
                        int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("text4");
                        int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("int4");
                        // Capacity is the page's row count, not the size of the whole result.
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        // Cursor starts before the first row of the page, so `moveToNext` visits
                        // each page row exactly once.
                        while (cursor.moveToNext()) {
                            QuickReply quickReply = new QuickReply();
                            quickReply.setId(cursor.getLong(columnIndexOrThrow));
                            quickReply.setAdminId(cursor.getString(columnIndexOrThrow2));
                            quickReply.setKdtId(cursor.getString(columnIndexOrThrow3));
                            quickReply.setMessage(cursor.getString(columnIndexOrThrow4));
                            quickReply.setKeyword(cursor.getString(columnIndexOrThrow5));
                            quickReply.setUpdatedAt(cursor.getLong(columnIndexOrThrow6));
                            quickReply.setGroupId(cursor.getLong(columnIndexOrThrow7));
                            quickReply.setWeight(cursor.getInt(columnIndexOrThrow8));
                            quickReply.setCount(cursor.getInt(columnIndexOrThrow9));
                            quickReply.setIndex(cursor.getInt(columnIndexOrThrow10));
                            quickReply.setGroupName(cursor.getString(columnIndexOrThrow11));
                            quickReply.setDeleted(cursor.getInt(columnIndexOrThrow12));
                            quickReply.setVersion(cursor.getLong(columnIndexOrThrow13));
                            quickReply.setText1(cursor.getString(columnIndexOrThrow14));
                            quickReply.setInt1(cursor.getInt(columnIndexOrThrow15));
                            quickReply.setText2(cursor.getString(columnIndexOrThrow16));
                            quickReply.setInt2(cursor.getInt(columnIndexOrThrow17));
                            quickReply.setText3(cursor.getString(columnIndexOrThrow18));
                            quickReply.setInt3(cursor.getInt(columnIndexOrThrow19));
                            quickReply.setText4(cursor.getString(columnIndexOrThrow20));
                            quickReply.setInt4(cursor.getInt(columnIndexOrThrow21));
                            arrayList.add(quickReply);
                        }
                        return arrayList;
                    }
                };
            }
        };
    }

    /**
     * Paged source ordered by `count`, so replies bumped most often by `updateQuickReplyById` come
     * first.
     */
    public DataSource.Factory<Integer, QuickReply> queryAllOrderByFrequency() {
        // No arguments are bound; every data source created by this factory runs the same query.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE isDeleted = 0 ORDER BY count DESC", 0);
        return new DataSource.Factory<Integer, QuickReply>() {
            public LimitOffsetDataSource<QuickReply> create() {
                // Each bump of `count` invalidates this source, so the order can change while the
                // list is shown.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.__db, acquire, false, new String[]{"QuickReply"}) {
                    // Page mapper identical to the others; any column added to the entity must be
                    // added here as well.
                    public List<QuickReply> convertRows(Cursor cursor) {
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
                        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("adminId");
                        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("kdtId");
                        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("message");
                        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("keyword");
                        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("updatedAt");
                        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("groupId");
                        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("weight");
                        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("count");
                        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("index");
                        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("groupName");
                        int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("isDeleted");
                        int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("version");
                        int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("text1");
                        int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("int1");
                        int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("text2");
                        int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("int2");
                        int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("text3");
                        int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("int3");
                        int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("text4");
                        int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("int4");
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            QuickReply quickReply = new QuickReply();
                            quickReply.setId(cursor.getLong(columnIndexOrThrow));
                            quickReply.setAdminId(cursor.getString(columnIndexOrThrow2));
                            quickReply.setKdtId(cursor.getString(columnIndexOrThrow3));
                            quickReply.setMessage(cursor.getString(columnIndexOrThrow4));
                            quickReply.setKeyword(cursor.getString(columnIndexOrThrow5));
                            quickReply.setUpdatedAt(cursor.getLong(columnIndexOrThrow6));
                            quickReply.setGroupId(cursor.getLong(columnIndexOrThrow7));
                            quickReply.setWeight(cursor.getInt(columnIndexOrThrow8));
                            // Count is the value this query sorts by, descending.
                            quickReply.setCount(cursor.getInt(columnIndexOrThrow9));
                            quickReply.setIndex(cursor.getInt(columnIndexOrThrow10));
                            quickReply.setGroupName(cursor.getString(columnIndexOrThrow11));
                            quickReply.setDeleted(cursor.getInt(columnIndexOrThrow12));
                            quickReply.setVersion(cursor.getLong(columnIndexOrThrow13));
                            quickReply.setText1(cursor.getString(columnIndexOrThrow14));
                            quickReply.setInt1(cursor.getInt(columnIndexOrThrow15));
                            quickReply.setText2(cursor.getString(columnIndexOrThrow16));
                            quickReply.setInt2(cursor.getInt(columnIndexOrThrow17));
                            quickReply.setText3(cursor.getString(columnIndexOrThrow18));
                            quickReply.setInt3(cursor.getInt(columnIndexOrThrow19));
                            quickReply.setText4(cursor.getString(columnIndexOrThrow20));
                            quickReply.setInt4(cursor.getInt(columnIndexOrThrow21));
                            arrayList.add(quickReply);
                        }
                        return arrayList;
                    }
                };
            }
        };
    }

    /**
     * Paged list of one group's non-deleted replies ordered by usage count, across all admins.
     */
    public DataSource.Factory<Integer, QuickReply> queryByGroupId(long groupId) {
        // One placeholder filled with groupId; the bound value stays fixed for every data source
        // this factory creates.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 ORDER BY count DESC", 1);
        acquire.bindLong(1, groupId);
        return new DataSource.Factory<Integer, QuickReply>() {
            public LimitOffsetDataSource<QuickReply> create() {
                // Invalidation is driven by writes to QuickReply, including
                // `deleteQuickReplyByGroupId` on this same group.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.__db, acquire, false, new String[]{"QuickReply"}) {
                    // Converts one page of rows; called once per page load, not once for the whole
                    // result.
                    public List<QuickReply> convertRows(Cursor cursor) {
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
                        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("adminId");
                        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("kdtId");
                        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("message");
                        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("keyword");
                        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("updatedAt");
                        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("groupId");
                        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("weight");
                        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("count");
                        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("index");
                        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("groupName");
                        int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("isDeleted");
                        int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("version");
                        int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("text1");
                        int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("int1");
                        int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("text2");
                        int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("int2");
                        int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("text3");
                        int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("int3");
                        int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("text4");
                        int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("int4");
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            QuickReply quickReply = new QuickReply();
                            quickReply.setId(cursor.getLong(columnIndexOrThrow));
                            quickReply.setAdminId(cursor.getString(columnIndexOrThrow2));
                            quickReply.setKdtId(cursor.getString(columnIndexOrThrow3));
                            quickReply.setMessage(cursor.getString(columnIndexOrThrow4));
                            quickReply.setKeyword(cursor.getString(columnIndexOrThrow5));
                            quickReply.setUpdatedAt(cursor.getLong(columnIndexOrThrow6));
                            quickReply.setGroupId(cursor.getLong(columnIndexOrThrow7));
                            quickReply.setWeight(cursor.getInt(columnIndexOrThrow8));
                            quickReply.setCount(cursor.getInt(columnIndexOrThrow9));
                            quickReply.setIndex(cursor.getInt(columnIndexOrThrow10));
                            quickReply.setGroupName(cursor.getString(columnIndexOrThrow11));
                            quickReply.setDeleted(cursor.getInt(columnIndexOrThrow12));
                            quickReply.setVersion(cursor.getLong(columnIndexOrThrow13));
                            quickReply.setText1(cursor.getString(columnIndexOrThrow14));
                            quickReply.setInt1(cursor.getInt(columnIndexOrThrow15));
                            quickReply.setText2(cursor.getString(columnIndexOrThrow16));
                            quickReply.setInt2(cursor.getInt(columnIndexOrThrow17));
                            quickReply.setText3(cursor.getString(columnIndexOrThrow18));
                            quickReply.setInt3(cursor.getInt(columnIndexOrThrow19));
                            quickReply.setText4(cursor.getString(columnIndexOrThrow20));
                            quickReply.setInt4(cursor.getInt(columnIndexOrThrow21));
                            arrayList.add(quickReply);
                        }
                        return arrayList;
                    }
                };
            }
        };
    }

    /**
     * One-shot search over message and keyword text for non-deleted replies, most used first.
     */
    public Single<List<QuickReply>> queryXItems(String keyword) {
        // Same argument feeds both LIKE placeholders; it is bound verbatim, so any `%` or `_`
        // wildcards must already be in the string, e.g. "%hello%" matches text containing hello.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC", 2);
        // A null keyword binds NULL to both placeholders, and `LIKE NULL` is never true, so the
        // result is an empty list.
        if (keyword == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        // Unlike the Flowable reads, this callable runs once per subscription and does not re-run
        // when the table changes.
        Callable callable = new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            // Runs on whatever scheduler the caller subscribes on; the query itself is
            // synchronous.
            public List<QuickReply> call() throws Exception {
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Presized list holding every row of the search result; there is no limit on
                    // its size.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        };
        // Throws NullPointerException with the given message if the callable is null, before the
        // Single is built.
        ObjectHelper.requireNonNull(callable, "callable is null");
        // Each subscription runs the callable anew, so resubscribing repeats the search against
        // current data.
        return Single.fromCallable(callable);
    }

    /**
     * Keyword search like `queryXItems` but capped at `limit` rows, taking the most used matches.
     */
    public Single<List<QuickReply>> queryXItemsByFrequency(int limit, String keyword) {
        // Three placeholders: keyword at indices 1 and 2, the limit at index 3.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC LIMIT ?", 3);
        if (keyword == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        // A limit of 5 returns at most 5 rows; a negative limit removes the upper bound in SQLite,
        // and 0 returns no rows.
        acquire.bindLong(3, limit);
        // Fresh query per subscription, with keyword and limit fixed when this method was called.
        Callable callable = new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            public List<QuickReply> call() throws Exception {
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Never holds more than `limit` rows when the limit is non-negative.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        };
        ObjectHelper.requireNonNull(callable, "callable is null");
        return Single.fromCallable(callable);
    }

    /**
     * All rows with adminId 0 not flagged deleted, highest version first, so the first element
     * carries the largest version.
     */
    public Maybe<List<QuickReply>> queryTeamMaxVersion() {
        // No arguments bound; the filters compare against literal values in the SQL.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId = 0 AND isDeleted != 1 ORDER BY version DESC", 0);
        // The callable always returns a list, possibly empty, so this Maybe emits a value or an
        // error and never completes empty.
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            // One query per subscription; later writes are not seen unless the caller subscribes
            // again.
            public List<QuickReply> call() throws Exception {
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // An empty table yields an empty list; callers reading the first element must
                    // check for that.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        // Version is stored as a long, and rows come in descending order of this
                        // value.
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    /**
     * Counterpart of the team query: rows with a non-zero adminId, not flagged deleted, highest
     * version first.
     */
    public Maybe<List<QuickReply>> queryPersonalMaxVersion() {
        // Differs from the team query only in `adminId != 0`; both sort by version descending.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId != 0 AND isDeleted != 1 ORDER BY version DESC", 0);
        // As with the team query, the returned list is never null, so the Maybe always succeeds
        // with a list unless the query throws.
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            // Runs the SQL once per subscription and closes the cursor before returning.
            public List<QuickReply> call() throws Exception {
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    /**
     * One-shot snapshot of every non-deleted reply across all admins and groups.
     */
    public Maybe<List<QuickReply>> queryAll() {
        // No ORDER BY, so row order is whatever SQLite returns and callers must not rely on it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE isDeleted = 0", 0);
        // Like the version queries, this emits a list on success, an empty list when no rows
        // match, and does not watch for table changes.
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            public void finalize() {
                acquire.release();
            }

            // Reads all rows into memory in one pass; the result size grows with the whole table.
            public List<QuickReply> call() throws Exception {
                Cursor query = QuickReplyDAO_Impl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("adminId");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("kdtId");
                    int columnIndexOrThrow4 = query.getColumnIndexOrThrow("message");
                    int columnIndexOrThrow5 = query.getColumnIndexOrThrow("keyword");
                    int columnIndexOrThrow6 = query.getColumnIndexOrThrow("updatedAt");
                    int columnIndexOrThrow7 = query.getColumnIndexOrThrow("groupId");
                    int columnIndexOrThrow8 = query.getColumnIndexOrThrow("weight");
                    int columnIndexOrThrow9 = query.getColumnIndexOrThrow("count");
                    int columnIndexOrThrow10 = query.getColumnIndexOrThrow("index");
                    int columnIndexOrThrow11 = query.getColumnIndexOrThrow("groupName");
                    int columnIndexOrThrow12 = query.getColumnIndexOrThrow("isDeleted");
                    int columnIndexOrThrow13 = query.getColumnIndexOrThrow("version");
                    int columnIndexOrThrow14 = query.getColumnIndexOrThrow("text1");
                    int columnIndexOrThrow15 = query.getColumnIndexOrThrow("int1");
                    int columnIndexOrThrow16 = query.getColumnIndexOrThrow("text2");
                    int columnIndexOrThrow17 = query.getColumnIndexOrThrow("int2");
                    int columnIndexOrThrow18 = query.getColumnIndexOrThrow("text3");
                    int columnIndexOrThrow19 = query.getColumnIndexOrThrow("int3");
                    int columnIndexOrThrow20 = query.getColumnIndexOrThrow("text4");
                    int columnIndexOrThrow21 = query.getColumnIndexOrThrow("int4");
                    // Capacity equals the full row count of non-deleted replies.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        QuickReply quickReply = new QuickReply();
                        quickReply.setId(query.getLong(columnIndexOrThrow));
                        quickReply.setAdminId(query.getString(columnIndexOrThrow2));
                        quickReply.setKdtId(query.getString(columnIndexOrThrow3));
                        quickReply.setMessage(query.getString(columnIndexOrThrow4));
                        quickReply.setKeyword(query.getString(columnIndexOrThrow5));
                        quickReply.setUpdatedAt(query.getLong(columnIndexOrThrow6));
                        quickReply.setGroupId(query.getLong(columnIndexOrThrow7));
                        quickReply.setWeight(query.getInt(columnIndexOrThrow8));
                        quickReply.setCount(query.getInt(columnIndexOrThrow9));
                        quickReply.setIndex(query.getInt(columnIndexOrThrow10));
                        quickReply.setGroupName(query.getString(columnIndexOrThrow11));
                        quickReply.setDeleted(query.getInt(columnIndexOrThrow12));
                        quickReply.setVersion(query.getLong(columnIndexOrThrow13));
                        quickReply.setText1(query.getString(columnIndexOrThrow14));
                        quickReply.setInt1(query.getInt(columnIndexOrThrow15));
                        quickReply.setText2(query.getString(columnIndexOrThrow16));
                        quickReply.setInt2(query.getInt(columnIndexOrThrow17));
                        quickReply.setText3(query.getString(columnIndexOrThrow18));
                        quickReply.setInt3(query.getInt(columnIndexOrThrow19));
                        quickReply.setText4(query.getString(columnIndexOrThrow20));
                        quickReply.setInt4(query.getInt(columnIndexOrThrow21));
                        arrayList.add(quickReply);
                    }
                    // Returned list is new on each call, so callers may modify it without
                    // affecting later reads.
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}
