package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import android.arch.lifecycle.LiveData;

import java.util.List;

/**
 * Access to parking_object_detail, whose rows are keyed by object_id.
 */
public interface ParkingObjectDao {

    long insert(ParkingObjectDetail parkingObject);

    LiveData<List<ParkingObjectDetail>> getAll();

    int delete(ParkingObjectDetail parkingObject);

    /**
     * Returns the number of rows removed; ids with no matching row add nothing.
     */
    int deleteByIds(List<Integer> objectIds);

    LiveData<List<ParkingObjectDetail>> getViolated();

    /**
     * Sets violate_status on every listed id and returns how many rows changed.
     */
    int updateViolateStatus(List<Integer> objectIds,boolean flag);
}
