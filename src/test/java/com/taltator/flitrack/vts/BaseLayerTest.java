/*
 * Tests two storage layers under Robolectric. The first checks that LoginDatabase replaces the
 * password when a saved name is saved again instead of adding a row. The second drives the Room
 * parking table through its DAO. That test swaps the architecture task executor for one that runs
 * all work at once on the calling thread. LiveData values therefore arrive during observeForever
 * and can be read straight away.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.persistence.room.Room;

import com.taltator.flitrack.vts.database.LoginDatabase;
import com.taltator.flitrack.vts.model.UserCredential;
import com.taltator.flitrack.vts.roomdatabase.AppDatabase;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObjectDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void rememberedLoginIsInsertedThenUpdated() {
        LoginDatabase store = new LoginDatabase(RuntimeEnvironment.getApplication());
        // Three saves use two names. The second "fleet" save must replace "one" with "two",
        // leaving two rows with "fleet" first.
        store.saveLogin("fleet", "one");
        store.saveLogin("fleet", "two");
        store.saveLogin("depot", "three");
        List<UserCredential> users = store.getSavedLogins();
        assertEquals(2, users.size());
        assertEquals("fleet", users.get(0).getName());
        assertEquals("two", users.get(0).getPassword());
    }

    @Test
    public void parkingTableKeepsViolationsAndDeletes() {
        // Runs disk and main-thread work inline and reports itself as the main thread. This is
        // what lets firstValue read a value synchronously.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        ParkingObjectDao dao = db.parkingDao();
        dao.insert(parking(7, "KA01"));
        dao.insert(parking(9, "KA02"));
        // setViolated is expected to return the number of changed rows, which is one here because
        // only id 9 is passed.
        assertEquals(1, dao.setViolated(Collections.singletonList(9), true));
        List<ParkingObject> violated = firstValue(dao.getViolatedObjects());
        assertEquals(1, violated.size());
        assertEquals("KA02", violated.get(0).getObjectName());
        assertEquals(1, dao.delete(violated.get(0)));
        assertEquals(1, firstValue(dao.getParkingObjects()).size());
        db.close();
        // Clears the delegate after the database is closed, so later tests do not run on the
        // inline executor.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static ParkingObject parking(int id, String name) {
        ParkingObject object = new ParkingObject();
        object.setObjectId(id);
        object.setVehicleNumber(name);
        object.setLatitude(12.9);
        object.setLongitude(77.6);
        return object;
    }

    /**
     * Reads whatever observeForever delivered on registration. This works only because the inline
     * executor makes that delivery synchronous; otherwise the box would still hold null.
     */
    private static <T> T firstValue(android.arch.lifecycle.LiveData<T> liveData) {
        final Object[] box = new Object[1];
        liveData.observeForever(value -> box[0] = value);
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }
}
