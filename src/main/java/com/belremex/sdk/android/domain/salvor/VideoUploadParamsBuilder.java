/*
 * Collects the fourteen values for a VideoUploadParams through chained setters, each of which
 * stores one field and returns the same builder. createVideoUploadParams then hands all of them to
 * the VideoUploadParams constructor by position, passing null for any value that was never set.
 * The builder keeps its values after building, so later calls make new objects from whatever has
 * been set by then.
 */
package com.belremex.sdk.android.domain.salvor;

public class VideoUploadParamsBuilder {

    private  String name;
    private  String label;
    private  String additionaldescription;
    private  Integer size;
    private  String bitrateUnit;
    private  String createdDate;
    private  Double latitiude;
    private  Double longitude;
    private  String type;
    private  String videotakenplace;
    private  String resolution;
    private  Integer bitrate;
    private  Integer duration;
    private String videocapturedtimestamp;

    /**
     * Like every setter here, it returns this so calls can be chained, for example new
     * VideoUploadParamsBuilder().setName(n).setDuration(30).createVideoUploadParams().
     */
    public VideoUploadParamsBuilder setVideocapturedtimestamp(final String videocapturedtimestamp) {
        this.videocapturedtimestamp = videocapturedtimestamp;
        return this;
    }

    public VideoUploadParamsBuilder setName(final String name) {
        this.name = name;
        return this;
    }

    public VideoUploadParamsBuilder setLabel(final String label) {
        this.label = label;
        return this;
    }

    public VideoUploadParamsBuilder setAdditionaldescription(final String additionaldescription) {
        this.additionaldescription = additionaldescription;
        return this;
    }

    public VideoUploadParamsBuilder setSize(final Integer size) {
        this.size = size;
        return this;
    }

    public VideoUploadParamsBuilder setBitrateUnit(final String bitrateUnit) {
        this.bitrateUnit = bitrateUnit;
        return this;
    }

    public VideoUploadParamsBuilder setCreatedDate(final String createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public VideoUploadParamsBuilder setLatitiude(final Double latitiude) {
        this.latitiude = latitiude;
        return this;
    }

    public VideoUploadParamsBuilder setLongitude(final Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public VideoUploadParamsBuilder setType(final String type) {
        this.type = type;
        return this;
    }

    public VideoUploadParamsBuilder setVideotakenplace(final String videotakenplace) {
        this.videotakenplace = videotakenplace;
        return this;
    }

    public VideoUploadParamsBuilder setResolution(final String resolution) {
        this.resolution = resolution;
        return this;
    }

    public VideoUploadParamsBuilder setBitrate(final Integer bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoUploadParamsBuilder setDuration(final Integer duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The arguments are positional, so their order must match the VideoUploadParams constructor.
     * bitrate and duration are both Integer, and several neighbouring values are String, so
     * swapping two of them would still compile but put values in the wrong fields. Each call
     * builds a new instance from the current fields.
     */
    public VideoUploadParams createVideoUploadParams() {
        return new VideoUploadParams(this.name,
            this.label,
            this.additionaldescription,
            this.size,
            this.bitrateUnit,
            this.createdDate,
            this.latitiude,
            this.longitude,
            this.type,
            this.videotakenplace,
            this.resolution,
            this.bitrate,
            this.duration,
            this.videocapturedtimestamp);
    }
}
