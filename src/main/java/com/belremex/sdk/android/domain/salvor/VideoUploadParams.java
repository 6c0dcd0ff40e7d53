package com.belremex.sdk.android.domain.salvor;

import java.io.Serializable;

/**
 * Immutable metadata sent as form fields next to an uploaded video; built by
 * VideoUploadParamsBuilder. Any value may be null.
 */
public class VideoUploadParams implements Serializable {

    private final String name;
    private final String label;
    private final String additionaldescription;
    private final Integer size;
    private final String bitrateUnit;
    private final String createdDate;
    private final Double latitiude;
    private final Double longitude;
    private final String type;
    private final String videotakenplace;
    private final String resolution;
    private final Integer bitrate;
    private final Integer duration;
    private final String videocapturedtimestamp;

    public VideoUploadParams(String name,
                             String label,
                             String additionaldescription,
                             Integer size,
                             String bitrateUnit,
                             String createdDate,
                             Double latitiude,
                             Double longitude,
                             String type,
                             String videotakenplace,
                             String resolution,
                             Integer bitrate,
                             Integer duration,
                             String videocapturedtimestamp) {
        this.name = name;
        this.label = label;
        this.additionaldescription = additionaldescription;
        this.size = size;
        this.bitrateUnit = bitrateUnit;
        this.createdDate = createdDate;
        this.latitiude = latitiude;
        this.longitude = longitude;
        this.type = type;
        this.videotakenplace = videotakenplace;
        this.resolution = resolution;
        this.bitrate = bitrate;
        this.duration = duration;
        this.videocapturedtimestamp = videocapturedtimestamp;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getAdditionaldescription() {
        return additionaldescription;
    }

    public Integer getSize() {
        return size;
    }

    public String getBitrateUnit() {
        return bitrateUnit;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Double getLatitiude() {
        return latitiude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    public String getVideotakenplace() {
        return videotakenplace;
    }

    public String getResolution() {
        return resolution;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getVideocapturedtimestamp() {
        return videocapturedtimestamp;
    }
}
