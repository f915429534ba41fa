package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import android.arch.b.b.d;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Hand-written SQL and column binding for ParkingObjectDao; the column names and order must match
 * the table schema.
 */
public class ParkingObjectDaoImpl implements ParkingObjectDao {
    private final f database;
    private final android.arch.b.b.c_2<ParkingObjectDetail> insertionAdapter;
    private final android.arch.b.b.b_2<ParkingObjectDetail> deletionAdapter;
    private final j deleteAllStatement;

    public ParkingObjectDaoImpl(f database) {
        this.database = database;
        this.insertionAdapter = new android.arch.b.b.c_2<ParkingObjectDetail>(database) {
            @Override
            public String a() {
                // OR REPLACE means inserting an existing object_id overwrites the whole row
                // instead of failing.
                return "INSERT OR REPLACE INTO `parking_object_detail`(`object_id`,`object_name`,`parking_status`,`violate_status`,`lat`,`lon`,`imei_no`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f statement, ParkingObjectDetail value) {
                // Bind indices 1..7 follow the column order in the INSERT text.
                statement.a(1, value.getObjectId());
                if (value.getObjectName() == null) {
                    // A null String is bound as SQL NULL, which the TEXT column allows.
                    statement.a(2);
                } else {
                    statement.a(2, value.getObjectName());
                }
                final int _tmp;
                // true is stored as 1 and false as 0; the reads treat any nonzero value as true.
                _tmp = value.isParkingStatus() ? 1 : 0;
                statement.a(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isViolateStatus() ? 1 : 0;
                statement.a(4, _tmp_1);
                statement.a(5, value.getLat());
                statement.a(6, value.getLon());
                if (value.getImeiNo() == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.getImeiNo());
                }
            }
        };
        this.deletionAdapter = new android.arch.b.b.b_2<ParkingObjectDetail>(database) {
            @Override
            public String a() {
                return "DELETE FROM `parking_object_detail` WHERE `object_id` = ?";
            }

            @Override
            public void a(android.arch.b.a.f statement, ParkingObjectDetail value) {
                // Only the key is bound, so other fields of the argument do not affect which row
                // is deleted.
                statement.a(1, value.getObjectId());
            }
        };
        this.deleteAllStatement = new j(database) {
            @Override
            public String a() {
                return "DELETE FROM parking_object_detail";
            }
        };
    }

    @Override
    public int deleteByIds(List<Integer> objectIds) {
        StringBuilder stringBuilder = android.arch.b.b.b.a_2.a();
        stringBuilder.append("DELETE FROM parking_object_detail WHERE object_id IN (");
        final int _inputSize = objectIds.size();
        // The loop below binds indices 1..n, so the placeholder list built from _inputSize must
        // hold exactly n entries.
        android.arch.b.b.b.a_2.a(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final android.arch.b.a.f _stmt = database.a(_sql);
        int _argIndex = 1;
        for (Integer _item : objectIds) {
            // A null id is bound as NULL; in SQL, NULL IN (...) never matches, so that entry
            // deletes nothing.
            if (_item == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The statement runs between f() and g(). h() is reached only if the statement returns,
        // and g() runs in finally even when it throws.
        this.database.f();
        try {
            final int _result = _stmt.a();
            this.database.h();
            return _result;
        } finally {
            this.database.g();
        }
    }

    @Override
    public int updateViolateStatus(List<Integer> objectIds, boolean flag) {
        StringBuilder stringBuilder = android.arch.b.b.b.a_2.a();
        stringBuilder.append("UPDATE parking_object_detail SET violate_status = ");
        stringBuilder.append("?");
        stringBuilder.append(" WHERE object_id IN (");
        final int _inputSize = objectIds.size();
        android.arch.b.b.b.a_2.a(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final android.arch.b.a.f _stmt = database.a(_sql);
        int _argIndex = 1;
        final int _tmp;
        _tmp = flag ? 1 : 0;
        _stmt.a(_argIndex, _tmp);
        // The flag takes index 1, so ids start at 2. For example, ids [5, 9] bind the flag at 1, 5
        // at 2 and 9 at 3.
        _argIndex = 2;
        for (Integer _item : objectIds) {
            if (_item == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, _item);
            }
            _argIndex ++;
        }
        this.database.f();
        try {
            final int _result = _stmt.a();
            this.database.h();
            return _result;
        } finally {
            this.database.g();
        }
    }

    @Override
    public long insert(ParkingObjectDetail parkingObject) {
        this.database.f();
        try {
            // Returns the value from the insertion adapter; the same call order as deleteByIds
            // wraps it.
            long _result = insertionAdapter.a(parkingObject);
            this.database.h();
            return _result;
        } finally {
            this.database.g();
        }
    }

    @Override
    public LiveData<List<ParkingObjectDetail>> getAll() {
        // The query has no parameters, hence 0.
        final i _statement = i.a("SELECT * FROM parking_object_detail", 0);
        return new android.arch.lifecycle.b_2<List<ParkingObjectDetail>>() {
            private d.b_2 observer;

            @Override
            protected List<ParkingObjectDetail> c() {
                // The observer is registered only on the first computation. Later changes to
                // parking_object_detail call b(), which runs this method again.
                if (observer == null) {
                    observer = new d.b_2("parking_object_detail") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    database.i().b(observer);
                }
                final Cursor _cursor = database.a(_statement);
                try {
                    // Columns are looked up by name, so the SELECT * column order does not matter;
                    // a missing column throws.
                    final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
                    final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
                    final int _cursorIndexOfParkingStatus = _cursor.getColumnIndexOrThrow("parking_status");
                    final int _cursorIndexOfViolateStatus = _cursor.getColumnIndexOrThrow("violate_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfImeiNo = _cursor.getColumnIndexOrThrow("imei_no");
                    // Sized from the row count. An empty table yields an empty list, never null.
                    final List<ParkingObjectDetail> _result = new ArrayList<ParkingObjectDetail>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ParkingObjectDetail _item;
                        _item = new ParkingObjectDetail();
                        final int _tmpObjectId;
                        _tmpObjectId = _cursor.getInt(_cursorIndexOfObjectId);
                        _item.setObjectId(_tmpObjectId);
                        final String _tmpObjectName;
                        _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                        _item.setObjectName(_tmpObjectName);
                        final boolean _tmpParkingStatus;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfParkingStatus);
                        // Any nonzero stored value reads as true.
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
                    // The cursor is closed even if mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public int delete(ParkingObjectDetail parkingObject) {
        // 0 when no row has that object_id.
        int _total = 0;
        this.database.f();
        try {
            _total += deletionAdapter.a(parkingObject);
            this.database.h();
            return _total;
        } finally {
            this.database.g();
        }
    }

    @Override
    public LiveData<List<ParkingObjectDetail>> getViolated() {
        // Writes only ever store 0 or 1, so = 1 selects every row whose violateStatus is true.
        final i _statement = i.a("SELECT * FROM parking_object_detail WHERE violate_status = 1", 0);
        return new android.arch.lifecycle.b_2<List<ParkingObjectDetail>>() {
            private d.b_2 observer;

            @Override
            protected List<ParkingObjectDetail> c() {
                // Same lazy observer registration as getAll; the results are recomputed when the
                // table changes.
                if (observer == null) {
                    observer = new d.b_2("parking_object_detail") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    database.i().b(observer);
                }
                final Cursor _cursor = database.a(_statement);
                try {
                    final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
                    final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
                    final int _cursorIndexOfParkingStatus = _cursor.getColumnIndexOrThrow("parking_status");
                    final int _cursorIndexOfViolateStatus = _cursor.getColumnIndexOrThrow("violate_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfImeiNo = _cursor.getColumnIndexOrThrow("imei_no");
                    final List<ParkingObjectDetail> _result = new ArrayList<ParkingObjectDetail>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ParkingObjectDetail _item;
                        _item = new ParkingObjectDetail();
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
                _statement.b();
            }
        }.a();
    }
}
