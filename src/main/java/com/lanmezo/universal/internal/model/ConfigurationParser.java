/*
 * Turns a URI string or Uri into a Configuration by copying its host, a normalized path and a
 * fixed set of query parameters into a Configuration.Builder, then building it. The String
 * overload only parses the text and delegates to the Uri overload. Each parameter is read on its
 * own, and an absent key leaves the builder untouched. Enumerated keys map known words to Input
 * constants, and numeric keys pass parse failures to Trace.e and skip the value. The invitation
 * parameter is handled last so that, when numeric, it overrides any role and mode set earlier.
 */
package com.lanmezo.universal.internal.model;

import android.net.Uri;
import android.text.TextUtils;

import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.util.Trace;

public class ConfigurationParser {

    public static Configuration parse(String uri) {
        return parse(Uri.parse(uri));
    }

    public static Configuration parse(Uri uri) {
        Configuration.Builder builder = new Configuration.Builder();
        // The whole URI is stored twice, as referrer and as raw URI, before any field is read.
        builder.rawReferrer(uri.toString());
        builder.rawUri(uri.toString());
        String host = uri.getHost();
        // A null or empty host leaves the builder's host unset.
        if (!TextUtils.isEmpty(host)) {
            builder.host(host);
        }
        String value;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // Leading slashes are collapsed to one and a missing one is added: "//room/1" becomes
            // "/room/1", and "room" becomes "/room".
            if (path.startsWith("/")) {
                value = path.replaceAll("^/+", "/");
            } else {
                value = "/" + path;
            }
            builder.path(value);
        }
        // getQueryParameter returns the decoded first value for a key and throws
        // UnsupportedOperationException on a non-hierarchical URI, so every read below assumes a
        // hierarchical one.
        value = uri.getQueryParameter("mode");
        if (value != null) {
            // Matching is exact and case-sensitive, and "join" and "joinexternal" are aliases. An
            // unknown word sets mode to null explicitly, whereas an absent key leaves it
            // untouched.
            switch (value) {
                case "waitexternal":
                    builder.mode(Input.Mode.WAIT_EXTERNAL);
                    break;
                case "waitinternal":
                    builder.mode(Input.Mode.WAIT_INTERNAL);
                    break;
                case "sixdigits":
                    builder.mode(Input.Mode.SIX_DIGITS);
                    break;
                case "host":
                    builder.mode(Input.Mode.HOST);
                    break;
                case "join":
                case "joinexternal":
                    builder.mode(Input.Mode.JOIN_EXTERNAL);
                    break;
                case "joininternal":
                    builder.mode(Input.Mode.JOIN_INTERNAL);
                    break;
                case "internal":
                    builder.mode(Input.Mode.INTERNAL);
                    break;
                case "phone":
                    builder.mode(Input.Mode.PHONE);
                    break;
                case "acdexternal":
                    builder.mode(Input.Mode.ACD_EXTERNAL);
                    break;
                case "appregister":
                    builder.mode(Input.Mode.AGENT_REGISTER);
                    break;
                default:
                    builder.mode(null);
                    break;
            }
        }
        value = uri.getQueryParameter("appid");
        if (value != null) {
            builder.appid(value);
        }
        value = uri.getQueryParameter("uid");
        if (value != null) {
            builder.uid(value);
        }
        value = uri.getQueryParameter("pin");
        if (value != null) {
            builder.pin(value);
        }
        value = uri.getQueryParameter("token");
        if (value != null) {
            builder.token(value);
        }
        value = uri.getQueryParameter("suffix");
        if (value != null) {
            builder.suffix(value);
        }
        value = uri.getQueryParameter("hash");
        if (value != null) {
            builder.hash(value);
        }
        value = uri.getQueryParameter("displayname");
        if (value != null) {
            builder.displayName(value);
        }
        value = uri.getQueryParameter("lanmezo");
        if (value != null) {
            builder.lanmezo(value);
        }
        value = uri.getQueryParameter("calleeid");
        if (value != null) {
            builder.calleeId(value);
        }
        // Integer.valueOf takes a signed decimal; text such as "2a" throws, is logged, and leaves
        // calleeType unset.
        value = uri.getQueryParameter("calleeidtype");
        if (value != null) {
            try {
                builder.calleeType(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                Trace.e(e);
            }
        }
        value = uri.getQueryParameter("externaltoken");
        if (value != null) {
            builder.externalToken(value);
        }
        value = uri.getQueryParameter("sendtext");
        if (value != null) {
            builder.extraData(value);
        }
        value = uri.getQueryParameter("mpid");
        if (value != null) {
            builder.mpid(value);
        }
        // Same decimal rule as calleeidtype; no unit or range is checked here.
        value = uri.getQueryParameter("timeout");
        if (value != null) {
            try {
                builder.timeout(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                Trace.e(e);
            }
        }
        // Hexadecimal without a "0x" prefix: "ff" yields 255 and "0xff" throws. Values beyond
        // 7FFFFFFFFFFFFFFF also throw, while a leading minus sign is accepted.
        value = uri.getQueryParameter("acdmask");
        if (value != null) {
            try {
                builder.acdMask(Long.parseLong(value, 16));
            } catch (NumberFormatException e) {
                Trace.e(e);
            }
        }
        value = uri.getQueryParameter("acdvalue");
        if (value != null) {
            try {
                builder.acdValue(Long.parseLong(value, 16));
            } catch (NumberFormatException e) {
                Trace.e(e);
            }
        }
        value = uri.getQueryParameter("tokenlivesight");
        if (value != null) {
            builder.tokenLiveSight(value);
        }
        value = uri.getQueryParameter("env");
        if (value != null) {
            builder.envLiveSight(value);
        }
        // Unrecognized words for this and the following switch-based keys are ignored, so the
        // builder keeps whatever it had.
        value = uri.getQueryParameter("videoprofile");
        if (value != null) {
            switch (value) {
                case "sd":
                    builder.videoProfile(Input.VideoProfile.SD);
                    break;
                case "md":
                    builder.videoProfile(Input.VideoProfile.MD);
                    break;
            }
        }
        value = uri.getQueryParameter("videoout");
        if (value != null) {
            switch (value) {
                case "front":
                    builder.videoOut(Input.VideoOut.FRONT);
                    break;
                case "rear":
                    builder.videoOut(Input.VideoOut.REAR);
                    break;
                case "no":
                    builder.videoOut(Input.VideoOut.NO);
                    break;
            }
        }
        // Only the exact strings "on" and "off" set the flag; "true" or "1" are ignored.
        value = uri.getQueryParameter("videooutstartup");
        if (value != null) {
            switch (value) {
                case "on":
                    builder.videoOutStartup(true);
                    break;
                case "off":
                    builder.videoOutStartup(false);
                    break;
            }
        }
        value = uri.getQueryParameter("videoptrout");
        if (value != null) {
            switch (value) {
                case "on":
                    builder.videoOutPointer(true);
                    break;
                case "off":
                    builder.videoOutPointer(false);
                    break;
            }
        }
        value = uri.getQueryParameter("mute");
        if (value != null) {
            switch (value) {
                case "on":
                    builder.mute(true);
                    break;
                case "off":
                    builder.mute(false);
                    break;
            }
        }
        value = uri.getQueryParameter("sharedurl");
        if (value != null) {
            builder.sharedUrl(value);
        }
        // Unlike the other keys this one is mixed case, and lookup is case-sensitive, so "caseid"
        // is not read.
        value = uri.getQueryParameter("caseId");
        if (value != null) {
            builder.caseId(value);
        }
        //three role : guest,host,attendee
        value = uri.getQueryParameter("role");
        // A switch on a null String throws NullPointerException, so an absent role is mapped to
        // "", which matches no case.
        if (value == null) {
            value = "";
        }
        // Only guest and host are read from the URI; ATTENDEE is set solely through invitation
        // below.
        switch (value) {
            case "guest":
                builder.role(Input.Role.GUEST);
                break;
            case "host":
                builder.role(Input.Role.HOST);
                break;
        }
        value = uri.getQueryParameter("customer_id");
        if (value != null) {
            builder.customerId(value);
        }
        value = uri.getQueryParameter("phone_number");
        if (value != null) {
            builder.phoneNumber(value);
        }
        // Must stay after the mode and role reads. A numeric invitation such as "3" forces role
        // ATTENDEE and mode JOIN_EXTERNAL whatever those parameters said. A non-numeric one is
        // logged and changes nothing, because valueOf throws before either setter runs.
        value = uri.getQueryParameter("invitation");
        if (value != null) {
            try {
                builder.invitation(Integer.valueOf(value));
                builder.role(Input.Role.ATTENDEE);
                builder.mode(Input.Mode.JOIN_EXTERNAL);
            } catch (NumberFormatException e) {
                Trace.e(e);
            }
        }
        return builder.build();
    }
}
