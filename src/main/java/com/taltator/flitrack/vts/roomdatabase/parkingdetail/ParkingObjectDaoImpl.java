/*
 * Runs the reads and writes on parking_object_detail against the RoomDatabase it is given. Writes
 * use prepared statements: an insertion adapter that replaces rows by object_id, a deletion
 * adapter keyed on object_id, and SQL built per call for the IN-list methods. Each write opens a
 * database transaction and commits only if the statement returns. The two queries return LiveData
 * that re-runs its SELECT whenever the invalidation tracker reports a change to the table, mapping
 * each cursor row to a new ParkingObject, so writes made here reach observers of getAll and
 * getViolated without a manual refresh.
 */
package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ParkingObjectDaoImpl implements ParkingObjectDao {
    /**
     * Shared by the adapters and queries; transactions, statement compilation and invalidation
     * tracking all go through it.
     */
    private final RoomDatabase database;
    /**
     * Its statement is compiled once and reused; bind fills the seven placeholders in table column
     * order.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter<ParkingObject> insertionAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<ParkingObject> deletionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ParkingObjectDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new android.arch.persistence.room.EntityInsertionAdapter<ParkingObject>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second insert with the same object_id overwrite the earlier
                // row instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `parking_object_detail`(`object_id`,`object_name`,`parking_status`,`violate_status`,`lat`,`lon`,`imei_no`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, ParkingObject value) {
                statement.bindLong(1, value.getObjectId());
                // Nullable text columns get an explicit bindNull; the numeric columns are NOT NULL
                // in the schema and always receive a value.
                if (value.getObjectName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getObjectName());
                }
                final int _tmp;
                // Booleans become 1 or 0, matching the violate_status = 1 filter in getViolated
                // and the != 0 test used when reading rows back.
                _tmp = value.isParkingStatus() ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isViolateStatus() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                statement.bindDouble(5, value.getLat());
                statement.bindDouble(6, value.getLon());
                if (value.getImeiNo() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getImeiNo());
                }
            }
        };
        this.deletionAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<ParkingObject>(database) {
            @Override
            public String createQuery() {
                // Only object_id is bound, so a delete removes the row with that id whatever the
                // other fields of the passed object hold.
                return "DELETE FROM `parking_object_detail` WHERE `object_id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, ParkingObject value) {
                statement.bindLong(1, value.getObjectId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM parking_object_detail";
            }
        };
    }

    @Override
    public int deleteByIds(List<Integer> objectIds) {
        // The IN list needs one placeholder per id, so the SQL is built and compiled on every
        // call. For ids [4, 9, 12] it becomes DELETE FROM parking_object_detail WHERE object_id IN
        // (?,?,?) with 4, 9 and 12 bound to positions 1 to 3. An empty list gives IN (), which
        // SQLite accepts and which matches no row, so the result is 0.
        StringBuilder stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM parking_object_detail WHERE object_id IN (");
        final int _inputSize = objectIds.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : objectIds) {
            // A null id is bound as NULL; NULL never compares equal inside IN, so that entry
            // matches nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The statement runs between beginTransaction() and endTransaction(). setTransactionSuccessful()
        // is reached only if the statement returns, and endTransaction() runs in finally even when it throws.
        this.database.beginTransaction();
        try {
            // Returns the number of rows deleted; ids with no matching row add nothing to it.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateViolateStatus(List<Integer> objectIds, boolean flag) {
        StringBuilder stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        // The flag is placeholder 1 and the ids start at 2, so for flag true and ids [5, 7] the
        // statement reads SET violate_status = ? WHERE object_id IN (?,?) bound to 1, 5 and 7.
        stringBuilder.append("UPDATE parking_object_detail SET violate_status = ");
        stringBuilder.append("?");
        stringBuilder.append(" WHERE object_id IN (");
        final int _inputSize = objectIds.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp;
        _tmp = flag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        for (Integer _item : objectIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        this.database.beginTransaction();
        try {
            // The count includes matched rows whose violate_status already equaled the flag, since
            // SQLite counts them as updated.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insert(ParkingObject parkingObject) {
        this.database.beginTransaction();
        try {
            // The returned rowid equals the row's object_id, because an INTEGER column declared as
            // the table's PRIMARY KEY serves as the SQLite rowid.
            long _result = insertionAdapter.insertAndReturnId(parkingObject);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ParkingObject>> getAll() {
        // The argument-free query is acquired once per call and kept by the returned LiveData;
        // finalize below releases it back to RoomSQLiteQuery's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM parking_object_detail", 0);
        // ComputableLiveData runs compute on its own executor when the LiveData becomes active and
        // again after each invalidate().
        return new android.arch.lifecycle.ComputableLiveData<List<ParkingObject>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<ParkingObject> compute() {
                // The observer is registered only on the first computation. Later changes to
                // parking_object_detail call invalidate(), which runs this method again.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("parking_object_detail") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // A weak observer lets the tracker drop it once this LiveData is unreachable,
                    // so a discarded query stops receiving change callbacks.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Each run opens a fresh cursor; the finally below closes it even if a column
                // lookup or conversion throws.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Indexes are looked up by name once per run, so SELECT * column order does
                    // not matter; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
                    final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
                    final int _cursorIndexOfParkingStatus = _cursor.getColumnIndexOrThrow("parking_status");
                    final int _cursorIndexOfViolateStatus = _cursor.getColumnIndexOrThrow("violate_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfImeiNo = _cursor.getColumnIndexOrThrow("imei_no");
                    // getCount sizes the list up front; an empty table yields an empty list, not
                    // null.
                    final List<ParkingObject> _result = new ArrayList<ParkingObject>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ParkingObject _item;
                        _item = new ParkingObject();
                        final int _tmpObjectId;
                        _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
                        _item.setObjectId(_tmpObjectId);
                        final String _tmpObjectName;
                        // A NULL object_name comes back as null and is passed to the setter
                        // unchanged.
                        _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                        _item.setObjectName(_tmpObjectName);
                        final boolean _tmpParkingStatus;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfParkingStatus);
                        // Any nonzero stored value reads as true; the insert path itself writes
                        // only 1 or 0.
                        _tmpParkingStatus = _tmp != 0;
                        _item.setParkingStatus(_tmpParkingStatus);
                        final boolean _tmpViolateStatus;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfViolateStatus);
                        _tmpViolateStatus = _tmp_1 != 0;
                        _item.setViolateStatus(_tmpViolateStatus);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final double _tmpLon;
                        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        _item.setLon(_tmpLon);
                        final String _tmpImeiNo;
                        _tmpImeiNo = _cursor.getString(_cursorIndexOfImeiNo);
                        _item.setImeiNo(_tmpImeiNo);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releasing here rather than after each compute lets every re-run reuse the same
                // query object.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public int delete(ParkingObject parkingObject) {
        // handle returns the rows affected: 0 when no row has that object_id, otherwise 1, since
        // object_id is the primary key.
        int _total = 0;
        this.database.beginTransaction();
        try {
            _total += deletionAdapter.handle(parkingObject);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ParkingObject>> getViolated() {
        // Same row mapping as getAll, limited to rows whose violate_status was written as 1 by
        // insert or updateViolateStatus.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM parking_object_detail WHERE violate_status = 1", 0);
        return new android.arch.lifecycle.ComputableLiveData<List<ParkingObject>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<ParkingObject> compute() {
                // The observer watches the whole table, so any write to parking_object_detail, not
                // only to violated rows, re-runs this query.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("parking_object_detail") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
                    final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
                    final int _cursorIndexOfParkingStatus = _cursor.getColumnIndexOrThrow("parking_status");
                    final int _cursorIndexOfViolateStatus = _cursor.getColumnIndexOrThrow("violate_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfImeiNo = _cursor.getColumnIndexOrThrow("imei_no");
                    final List<ParkingObject> _result = new ArrayList<ParkingObject>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ParkingObject _item;
                        _item = new ParkingObject();
                        final int _tmpObjectId;
                        _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
                        _item.setObjectId(_tmpObjectId);
                        final String _tmpObjectName;
                        _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                        _item.setObjectName(_tmpObjectName);
                        final boolean _tmpParkingStatus;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfParkingStatus);
                        _tmpParkingStatus = _tmp != 0;
                        _item.setParkingStatus(_tmpParkingStatus);
                        final boolean _tmpViolateStatus;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfViolateStatus);
                        _tmpViolateStatus = _tmp_1 != 0;
                        _item.setViolateStatus(_tmpViolateStatus);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final double _tmpLon;
                        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        _item.setLon(_tmpLon);
                        final String _tmpImeiNo;
                        _tmpImeiNo = _cursor.getString(_cursorIndexOfImeiNo);
                        _item.setImeiNo(_tmpImeiNo);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
