package com.lanmezo.universal.media;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.model.SavePicture;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;

/**
 * Snapshot of a captured picture, written to disk as JSON by Gson next to the image.
 */
public class Metadata {

    private final static Gson GSON = new Gson();

    public static Metadata create(Call call, Configuration configuration, String caseReportId,
                                  Origin origin, Reference.Usecase usecase, SavePicture savePicture,
                                  double lat, double lng) {
        // The timestamp also serves as the base file name of the image and its metadata.
        return new Metadata(usecase.id,
                System.currentTimeMillis(),
                call.activeDuration(),
                configuration.lanmezo(),
                caseReportId,
                origin,
                lat, lng,
                parseStorage(savePicture),
                parseExtension(savePicture));
    }

    private static Metadata.Storage parseStorage(SavePicture savePicture) {
        switch (savePicture.export) {
            case CLOUD:
                return Metadata.Storage.CLOUD;
            case LOCAL:
                return Metadata.Storage.LOCAL;
            default:
                return Metadata.Storage.DEFAULT;
        }
    }

    private static Metadata.Extension parseExtension(SavePicture savePicture) {
        switch (savePicture.extension) {
            case PNG:
                return Metadata.Extension.PNG;
            case JPG:
                return Metadata.Extension.JPG;
            default:
                return Metadata.Extension.DEFAULT;
        }
    }

    /**
     * These names are the JSON keys on disk; renaming them makes files already saved unreadable.
     */
    @SerializedName("usecaseId")
    final int usecaseId;

    @SerializedName("origin")
    final Origin origin;

    @SerializedName("caseReportId")
    final String caseReportId;

    @SerializedName("reference")
    final String reference;

    @SerializedName("lat")
    final double lat;

    @SerializedName("lng")
    final double lng;

    @SerializedName("timestamp")
    final long timestamp;

    @SerializedName("timecode")
    final long timecode;

    /**
     * Gson can leave these null for older or partial JSON, so the getters below fall back to
     * defaults.
     */
    @SerializedName("storage")
    private final Storage storage;

    @SerializedName("extension")
    private final Extension extension;

    private Metadata(int usecaseId, long timestamp, long timecode, String lanmezo,
                     String caseReportId, Origin origin, double lat, double lng,
                     Storage storage, Extension extension) {
        this.usecaseId = usecaseId;
        this.timestamp = timestamp;
        this.timecode = timecode;
        this.reference = lanmezo;
        this.caseReportId = caseReportId;
        this.origin = origin;
        this.lat = lat;
        this.lng = lng;
        this.storage = storage;
        this.extension = extension;
    }

    static Metadata fromJson(String json) {
        return GSON.fromJson(json, Metadata.class);
    }

    String toJson() {
        return GSON.toJson(this);
    }

    public int usecaseId() {
        return usecaseId;
    }

    public long timestamp() {
        return timestamp;
    }

    public long timecode() {
        return timecode;
    }

    public String reference() {
        return reference;
    }

    public String caseReportId() {
        return caseReportId;
    }

    public Origin origin() {
        return origin;
    }

    public double latitude() {
        return lat;
    }

    public double longitude() {
        return lng;
    }

    public Storage storage() {
        return null == storage ? Storage.DEFAULT : storage;
    }

    public Extension extension() {
        return null == extension ? Extension.DEFAULT : extension;
    }

    /**
     * DEFAULT is a static field, not a constant, so Gson never writes it and it cannot be passed
     * in JSON.
     */
    public enum Storage {
        CLOUD,
        LOCAL;

        static Storage DEFAULT = Storage.LOCAL;
    }

    public enum Extension {
        PNG, JPG;

        static Extension DEFAULT = Extension.PNG;
    }

    public enum Origin {
        UNKNOWN,
        CAMERA,
        PHOTO,
        VIDEO,
        PICTURE,
        URL
    }
}
