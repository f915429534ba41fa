package com.taltator.flitrack.vts.roomdatabase;

import android.arch.b.b.h;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

// Room database implementation: schema creation, validation and DAO access.
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so the unlocked read in parkingObjectDao() sees the reference set inside the lock.
     */
    private volatile ParkingObjectDao _parkingObjectDao;

    @Override
    protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
        // Schema version 1 is handed to the callback below.
        final h _openHelper = new h(configuration, new h.a_2(1) {
            @Override
            public void a(android.arch.b.a.b_2 _db) {
                // Drops the only table; the other callbacks recreate it.
                _db.c("DROP TABLE IF EXISTS `parking_object_detail`");
            }

            @Override
            public void b(android.arch.b.a.b_2 _db) {
                // Boolean fields become INTEGER NOT NULL, doubles REAL NOT NULL, and Strings
                // nullable TEXT. object_id is the primary key, so ids are unique per row.
                _db.c("CREATE TABLE IF NOT EXISTS `parking_object_detail` (`object_id` INTEGER NOT NULL, `object_name` TEXT, `parking_status` INTEGER NOT NULL, `violate_status` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `imei_no` TEXT, PRIMARY KEY(`object_id`))");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here is the same string passed after this callback; when the
                // schema changes, both must change together.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"562008cf2944233530bebd66cadd5e57\")");
            }

            @Override
            public void c(android.arch.b.a.b_2 _db) {
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                // A null list is skipped; otherwise every entry is called in list order.
                if (AppDatabase_Impl.this.c != null) {
                    final int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b_2 _db) {
                if (AppDatabase_Impl.this.c != null) {
                    final int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).a(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b_2 _db) {
                // Expected columns give name, type, a not-null flag and a primary-key position: 1
                // for object_id, 0 for the rest. This must mirror the CREATE TABLE above.
                final HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsParkingObjectDetail = new HashMap<String, android.arch.b.b.b.b_2.a_2>(7);
                _columnsParkingObjectDetail.put("object_id", new android.arch.b.b.b.b_2.a_2("object_id", "INTEGER", true, 1));
                _columnsParkingObjectDetail.put("object_name", new android.arch.b.b.b.b_2.a_2("object_name", "TEXT", false, 0));
                _columnsParkingObjectDetail.put("parking_status", new android.arch.b.b.b.b_2.a_2("parking_status", "INTEGER", true, 0));
                _columnsParkingObjectDetail.put("violate_status", new android.arch.b.b.b.b_2.a_2("violate_status", "INTEGER", true, 0));
                _columnsParkingObjectDetail.put("lat", new android.arch.b.b.b.b_2.a_2("lat", "REAL", true, 0));
                _columnsParkingObjectDetail.put("lon", new android.arch.b.b.b.b_2.a_2("lon", "REAL", true, 0));
                _columnsParkingObjectDetail.put("imei_no", new android.arch.b.b.b.b_2.a_2("imei_no", "TEXT", false, 0));
                // No foreign keys or indices are expected; an extra one in the live table counts
                // as a mismatch.
                final HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysParkingObjectDetail = new HashSet<android.arch.b.b.b.b_2.b_3>(0);
                final HashSet<android.arch.b.b.b.b_2.d> _indicesParkingObjectDetail = new HashSet<android.arch.b.b.b.b_2.d>(0);
                final android.arch.b.b.b.b_2 _infoParkingObjectDetail = new android.arch.b.b.b.b_2("parking_object_detail", _columnsParkingObjectDetail, _foreignKeysParkingObjectDetail, _indicesParkingObjectDetail);
                final android.arch.b.b.b.b_2 _existingParkingObjectDetail = android.arch.b.b.b.b_2.a(_db, "parking_object_detail");
                // Any difference in columns, types, nullability or key between the expected and
                // live table throws, and both versions are printed in the message.
                if (! _infoParkingObjectDetail.equals(_existingParkingObjectDetail)) {
                    throw new IllegalStateException("Migration didn't properly handle parking_object_detail(com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail).\n"
                            + " Expected:\n" + _infoParkingObjectDetail + "\n"
                            + " Found:\n" + _existingParkingObjectDetail);
                }
            }
        }, "562008cf2944233530bebd66cadd5e57", "26ca971457df34efddbec5fd08eb793d");
        final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
                .a(configuration.c)
                .a(_openHelper)
                .a();
        final android.arch.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.d c() {
        // parking_object_detail is the only table listed here.
        return new android.arch.b.b.d(this, "parking_object_detail");
    }

    @Override
    public ParkingObjectDao parkingObjectDao() {
        // Same lazy pattern as getInstance: one Dao per database, created on first use.
        if (_parkingObjectDao != null) {
            return _parkingObjectDao;
        } else {
            synchronized(this) {
                if(_parkingObjectDao == null) {
                    _parkingObjectDao = new ParkingObjectDaoImpl(this);
                }
                return _parkingObjectDao;
            }
        }
    }
}
