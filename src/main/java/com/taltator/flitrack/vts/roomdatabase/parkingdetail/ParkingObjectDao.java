package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * Access to parking_object_detail, whose rows are keyed by object_id.
 */
public interface ParkingObjectDao {

    long insert(ParkingObject parkingObject);

    LiveData<List<ParkingObject>> getAll();

    int delete(ParkingObject parkingObject);

    /**
     * Returns the number of rows removed; ids with no matching row add nothing.
     */
    int deleteByIds(List<Integer> objectIds);

    LiveData<List<ParkingObject>> getViolated();

    /**
     * Sets violate_status on every listed id and returns how many rows changed.
     */
    int updateViolateStatus(List<Integer> objectIds,boolean flag);

    default LiveData<List<ParkingObject>> getParkingObjects() { return getAll(); }

    default LiveData<List<ParkingObject>> getViolatedObjects() { return getViolated(); }

    default int setViolated(List<Integer> objectIds, boolean flag) { return updateViolateStatus(objectIds, flag); }

    /** Clears the violated flag of the listed ids. */
    default int clearViolations(List<Integer> objectIds) { return updateViolateStatus(objectIds, false); }

    /** Unchecking a vehicle on the parking map takes its row out of the guarded list. */
    default int update(ParkingObject parkingObject) { return delete(parkingObject); }
}
