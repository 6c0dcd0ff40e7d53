/*
 * Groups the parts of one claim record: vehicle owner, assignment data, a customer claim reference
 * string, captured claim details and adjuster. Every field starts null and changes only through
 * its setter, and getters return the stored object itself, so edits made through a returned object
 * show in this record.
 */
package com.belremex.sdk.android.domain.claiminfo;

import java.io.Serializable;

/**
 * Java serialization of a ClaimInfo also writes each non-null nested object, so those objects must
 * be serializable at runtime or writing fails with NotSerializableException.
 */
public class ClaimInfo implements Serializable {

    private VehicleOwner vehicleOwner;
    private AssignmentData assignmentData;
    private String custClmRefID;
    private CapturedClaimInfo capturedClaimInfo;
    private Adjuster adjuster;

    public VehicleOwner getVehicleOwner() {
        return vehicleOwner;
    }

    public void setVehicleOwner(VehicleOwner vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }

    public AssignmentData getAssignmentData() {
        return assignmentData;
    }

    public void setAssignmentData(AssignmentData assignmentData) {
        this.assignmentData = assignmentData;
    }

    public String getCustClmRefID() {
        return custClmRefID;
    }

    public void setCustClmRefID(String custClmRefID) {
        this.custClmRefID = custClmRefID;
    }

    public CapturedClaimInfo getCapturedClaimInfo() {
        return capturedClaimInfo;
    }

    public void setCapturedClaimInfo(CapturedClaimInfo capturedClaimInfo) {
        this.capturedClaimInfo = capturedClaimInfo;
    }

    public Adjuster getAdjuster() {
        return adjuster;
    }

    public void setAdjuster(Adjuster adjuster) {
        this.adjuster = adjuster;
    }
}
