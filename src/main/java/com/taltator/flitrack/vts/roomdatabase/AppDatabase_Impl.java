/*
 * Supplies the concrete Room database for the single table parking_object_detail. createOpenHelper
 * wraps a RoomOpenHelper delegate at schema version 1 in the platform SQLite helper. The delegate
 * creates or drops the table and checks its shape after a migration. On open it stores the handle,
 * starts invalidation tracking and runs registered callbacks. createInvalidationTracker watches
 * the same table so LiveData queries refresh after writes, and parkingObjectDao hands out one
 * lazily built ParkingObjectDaoImpl per database.
 */
package com.taltator.flitrack.vts.roomdatabase;

import android.arch.persistence.room.RoomOpenHelper;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

// Room database implementation: schema creation, validation and DAO access.
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Built on first request in parkingObjectDao; volatile so the unlocked read in its fast path
     * sees a fully constructed object.
     */
    private volatile ParkingObjectDao _parkingObjectDao;

    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
        // The first hash string passed after this delegate is the same literal that
        // createAllTables writes into room_master_table, so the two must stay identical;
        // RoomOpenHelper checks the stored value against it when the database opens.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Only the entity table is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `parking_object_detail`");
            }

            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Column order, types and NOT NULL flags here must match the TableInfo built in
                // validateMigration and the bind order in ParkingObjectDaoImpl; both booleans are
                // stored as INTEGER 0 or 1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `parking_object_detail` (`object_id` INTEGER NOT NULL, `object_name` TEXT, `parking_status` INTEGER NOT NULL, `violate_status` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `imei_no` TEXT, PRIMARY KEY(`object_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id 42 keeps exactly one identity row however
                // often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"562008cf2944233530bebd66cadd5e57\")");
            }

            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Stores the opened handle and sets up the invalidation tracker on it before any
                // user callback sees the database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // mCallbacks is null when no callback was added; otherwise the size is read once
                // and the list walked by index.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Rebuilds the expected schema as TableInfo: each Column gives name, type, notNull
                // and primary-key position, so object_id has position 1 and the rest 0. For
                // example, making lat nullable in the CREATE statement while leaving true here
                // would make the equality check below fail.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsParkingObjectDetail = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(7);
                _columnsParkingObjectDetail.put("object_id", new android.arch.persistence.room.util.TableInfo.Column("object_id", "INTEGER", true, 1));
                _columnsParkingObjectDetail.put("object_name", new android.arch.persistence.room.util.TableInfo.Column("object_name", "TEXT", false, 0));
                _columnsParkingObjectDetail.put("parking_status", new android.arch.persistence.room.util.TableInfo.Column("parking_status", "INTEGER", true, 0));
                _columnsParkingObjectDetail.put("violate_status", new android.arch.persistence.room.util.TableInfo.Column("violate_status", "INTEGER", true, 0));
                _columnsParkingObjectDetail.put("lat", new android.arch.persistence.room.util.TableInfo.Column("lat", "REAL", true, 0));
                _columnsParkingObjectDetail.put("lon", new android.arch.persistence.room.util.TableInfo.Column("lon", "REAL", true, 0));
                _columnsParkingObjectDetail.put("imei_no", new android.arch.persistence.room.util.TableInfo.Column("imei_no", "TEXT", false, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysParkingObjectDetail = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesParkingObjectDetail = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoParkingObjectDetail = new android.arch.persistence.room.util.TableInfo("parking_object_detail", _columnsParkingObjectDetail, _foreignKeysParkingObjectDetail, _indicesParkingObjectDetail);
                // Reads the table as it actually exists after migration; any difference in
                // columns, foreign keys or indices stops startup with both descriptions in the
                // message.
                final android.arch.persistence.room.util.TableInfo _existingParkingObjectDetail = android.arch.persistence.room.util.TableInfo.read(_db, "parking_object_detail");
                if (! _infoParkingObjectDetail.equals(_existingParkingObjectDetail)) {
                    throw new IllegalStateException("Migration didn't properly handle parking_object_detail(com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDetail).\n"
                            + " Expected:\n" + _infoParkingObjectDetail + "\n"
                            + " Found:\n" + _existingParkingObjectDetail);
                }
            }
        }, "562008cf2944233530bebd66cadd5e57", "26ca971457df34efddbec5fd08eb793d");
        // The RoomOpenHelper is passed as the SQLite callback, so the platform helper's create,
        // upgrade and open events reach the delegate above.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // Only parking_object_detail is tracked; the observers in ParkingObjectDaoImpl register
        // under this same name.
        return new android.arch.persistence.room.InvalidationTracker(this, "parking_object_detail");
    }

    /** Room 1.1's RoomDatabase asks for this: it empties the one table. */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread. The DELETE runs inside a Room transaction that
        // endTransaction in finally closes whether or not it succeeds; rows are emptied, while the
        // table and schema stay.
        super.assertNotMainThread();
        final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `parking_object_detail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ParkingObjectDao parkingObjectDao() {
        // Double-checked: the unlocked read serves the common case, and the recheck under the lock
        // stops two threads from each building a DAO.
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
