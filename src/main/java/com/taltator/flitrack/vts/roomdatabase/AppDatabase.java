/*
 * Holds one process-wide Room database named parking_mode_database and hands out its parking DAO.
 * getInstance builds it lazily under a class lock, and parkingDao and dao both return the same
 * object as parkingObjectDao.
 */
package com.taltator.flitrack.vts.roomdatabase;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built database
     * once another thread has assigned it.
     */
    private static volatile AppDatabase instance=null;

    public abstract ParkingObjectDao parkingObjectDao();

    public ParkingObjectDao parkingDao() { return parkingObjectDao(); }

    public ParkingObjectDao dao() { return parkingObjectDao(); }

    public static AppDatabase getInstance(final Context context){
        if(instance==null){
            synchronized (AppDatabase.class){
                if(instance==null){
                    instance= Room.databaseBuilder(context.getApplicationContext(),AppDatabase.class,
                            "parking_mode_database").
                            build();
                }

            }
        }
        return instance;
    }

}
