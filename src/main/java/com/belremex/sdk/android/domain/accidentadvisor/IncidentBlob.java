/*
 * Links one stored file entry to its incident and its vehicle by integer ids, and adds a numeric
 * file type and a metadata string. Every field is boxed and starts null, and no getter validates
 * or converts a value.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

public class IncidentBlob {
    private Integer incidentBlobId;
    private Integer incidentId;
    private Integer incidentVehicleId;
    /**
     * Kept as a bare Integer; the class defines no named values and no range check for it.
     */
    private Integer fileType;
    private String blobMetaData;

    public Integer getIncidentBlobId() {
        return incidentBlobId;
    }

    public void setIncidentBlobId(Integer incidentBlobId) {
        this.incidentBlobId = incidentBlobId;
    }

    public Integer getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(Integer incidentId) {
        this.incidentId = incidentId;
    }

    public Integer getIncidentVehicleId() {
        return incidentVehicleId;
    }

    public void setIncidentVehicleId(Integer incidentVehicleId) {
        this.incidentVehicleId = incidentVehicleId;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getBlobMetaData() {
        return blobMetaData;
    }

    public void setBlobMetaData(String blobMetaData) {
        this.blobMetaData = blobMetaData;
    }

}
