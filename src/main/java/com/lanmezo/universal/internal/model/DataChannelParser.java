/*
 * Converts data-channel payloads to and from model values: chat messages as JSON with "msg" and
 * "from" fields, and locations as "lat:lng|address|precision" text. Bad input is reported by
 * returning null instead of throwing.
 */
package com.lanmezo.universal.internal.model;

import android.text.TextUtils;

import com.lanmezo.universal.internal.messaging.Message;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataChannelParser {

    private DataChannelParser() {

    }

    public static final class Messaging {

        /**
         * "msg" is required: a missing key or malformed JSON throws JSONException and yields null.
         * A missing "from" gives an empty uid through optString.
         */
        public static Message.Incoming parse(String raw) {
            try {
                JSONObject obj = new JSONObject(raw);
                String content = obj.getString("msg");
                String uid = obj.optString("from");
                Message.Builder.Incoming builder = Message.newIncomingMessage();
                builder.content(content)
                        .uid(uid);
                return builder.build();
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Writes the same two keys that parse reads; any exception while building returns null.
         */
        public static String format(Message.Outgoing msg) {
            try {
                return new JSONObject()
                        .put("msg", msg.content())
                        .put("from", msg.uid())
                        .toString();
            } catch (Exception e) {
                return null;
            }
        }

    }

    public final static class Location {

        public static final String FORMAT = "%.6f:%.6f|%s|%d";

        public final double lat, lng;

        public Location(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        /**
         * Only the coordinates are read: "48.500000:2.250000|addr|10" gives (48.5, 2.25). Fewer
         * than two ':' parts or non-numeric text yields null. split takes a regex, hence the
         * escaped pipe.
         */
        public static Location parse(String data) {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            String tab[] = data.split("\\|");
            if (tab.length > 0) {
                String loc[] = tab[0].split(":");
                if (loc.length >= 2) {
                    try {
                        double lat = Double.parseDouble(loc[0]);
                        double lng = Double.parseDouble(loc[1]);
                        return new Location(lat, lng);
                    } catch (Exception e) {
                        // unparsable coordinates: fall through and return null
                    }
                }
            }
            return null;
        }

        /**
         * Runs the same split and conversion as parse.
         */
        public static Location format(String content) {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            String tab[] = content.split("\\|");
            if (tab.length > 0) {
                String loc[] = tab[0].split(":");
                if (loc.length >= 2) {
                    try {
                        double lat = Double.parseDouble(loc[0]);
                        double lng = Double.parseDouble(loc[1]);
                        return new Location(lat, lng);
                    } catch (Exception e) {
                        // unparsable coordinates: fall through and return null
                    }
                }
            }
            return null;
        }

        /**
         * Locale.US keeps a dot decimal separator, which Double.parseDouble in parse requires.
         */
        public static String format(double lat, double lng, String address, int precision) {
            return String.format(Locale.US, FORMAT, lat, lng, address, precision);
        }

    }

}
