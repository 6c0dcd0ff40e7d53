package com.lanmezo.universal.media;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class Upload {
    public static class Request {

        /**
         * Body of the upload request; the field names here are the server's JSON keys.
         */
        public static class Data {
            @SerializedName("usecase")
            final int usecaseId;

            @SerializedName("content")
            final String content;

            @SerializedName("call_duration")
            final String timecode;

            @SerializedName("reference")
            final String reference;

            @SerializedName("case_id")
            final String caseReportId;

            @SerializedName("origin")
            final String origin;

            @SerializedName("latitude")
            final Double lat;

            @SerializedName("longitude")
            final Double lng;

            @SerializedName("timestamp")
            final String timestamp;

            private final static String BASE64_ANDROID = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAACVBMVEWkxjn///+qykWo8KzNAAAAM0lEQVQYlWNgBAIGRkY4BWEzMDEAAbIomA9XwQAHuARQAFgvQgUSSYkAke4AMZH9glcAAER6AHsbcXoqAAAAAElFTkSuQmCC";

            private final static String ELAPSED_TIME_FORMAT = "%02d:%02d:%02d";

            /**
             * SimpleDateFormat is not thread-safe, and this shared instance must not be used from
             * several threads at once.
             */
            private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            public Data(Metadata metadata, String bse64) {
                // Formatted in the device's default time zone, with no zone in the text.
                final Date date = new Date(metadata.timestamp);
                usecaseId = metadata.usecaseId;
                content = bse64;
                timecode = elapsedTime(metadata.timecode);
                reference = metadata.reference;
                caseReportId = metadata.caseReportId;
                origin = parseOrigin(metadata.origin);
                // Zero is taken as "no location", so a real coordinate of exactly 0 is sent as
                // absent too.
                lat = 0 == metadata.lat ? null : metadata.lat;
                lng = 0 == metadata.lng ? null : metadata.lng;
                timestamp = DATE_FORMAT.format(date);
            }

            /**
             * Hours are not wrapped at 24: 90061000 ms gives "25:01:01".
             */
            static String elapsedTime(long ms) {
                long hours = TimeUnit.MILLISECONDS.toHours(ms);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(ms - TimeUnit.HOURS.toMillis(hours));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(ms - TimeUnit
                        .HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
                return String.format(Locale.US, ELAPSED_TIME_FORMAT, hours, minutes, seconds);
            }

            static String parseOrigin(Metadata.Origin origin) {
                // A null or UNKNOWN origin is sent as an empty string, not omitted.
                switch (origin == null ? Metadata.Origin.UNKNOWN : origin) {
                    case CAMERA:
                        return "camera";
                    case PHOTO:
                        return "photo";
                    case VIDEO:
                        return "video";
                    case PICTURE:
                        return "picture";
                    case URL:
                        return "url";
                    default:
                        return "";
                }
            }

            @Override
            public String toString() {
                return "Data{" +
                        "usecaseId=" + usecaseId +
                        ", origin='" + origin + '\'' +
                        ", caseReportId='" + caseReportId + '\'' +
                        ", reference='" + reference + '\'' +
                        ", lat=" + lat +
                        ", lng=" + lng +
                        ", timestamp='" + timestamp + '\'' +
                        ", timecode='" + timecode + '\'' +
                        '}';
            }
        }

        /**
         * The whole payload is nested under this single key.
         */
        @SerializedName("uploadPicture")
        final Upload.Request.Data data;

        public Request(Metadata metadata, String base64) {
            data = new Upload.Request.Data(metadata, base64);
        }

        @Override
        public String toString() {
            return "Request{" +
                    "data=" + data +
                    '}';
        }
    }

    public static class Response {
    }
}
