/*
 * Defines in-band data-channel commands as constants, each holding its wire prefix bytes and, for
 * commands that carry data, a String.format pattern made of that prefix plus a format. The send
 * overloads encode a constant and pass it to the SDK's in-band sender, either the global Rtcc
 * instance or a given DataChannelModule. They return false without sending while
 * UniversalService.ignoreAndFilterInbandDatachannel is set. valueOf works the other way, matching
 * received bytes against each constant's prefix in declaration order and handing back any trailing
 * payload through a Wrapper.
 */
package com.lanmezo.universal.internal.model;

import com.lanmezo.universal.internal.service.UniversalService;

import java.util.Locale;

import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Rtcc;

public enum DataChannelAction {
    /**
     * Coordinates are two four-digit uppercase hex fields: send(0x10, 0x20) on POINTER gives
     * "RTCCPTR00100020", and the "2" variants append two two-digit fields such as "|01|02".
     * Constants sharing a base differ only when sending; valueOf returns the first declared.
     */
    POINTER("RTCCPTR", "%04X%04X"),
    DRAW("RTCCDRAW", "%04X%04X"),
    DROP("RTCCDROP", "%04X%04X"),
    POINTER2("RTCCPTR", "%04X%04X|%02X|%02X"),
    DRAW2("RTCCDRAW", "%04X%04X|%02X|%02X"),
    DROP2("RTCCDROP", "%04X%04X|%02X|%02X"),
    ERASE("RTCCERASE"),
    TORCH_AVAILABLE("RTCCTORCHAVAILABLE"),
    TORCH_UNAVAILABLE("RTCCTORCHUNAVAILABLE"),
    START_LIGHT("RTCCSTARTLIGHT"),
    STARTED_LIGHT("RTCCSTARTEDLIGHT"),
    STOP_LIGHT("RTCCSTOPLIGHT"),
    STOPPED_LIGHT("RTCCSTOPPEDLIGHT"),
    START_MUTE("RTCCSTARTMUTE"),
    STARTED_MUTE("RTCCSTARTEDMUTE"),
    STOP_MUTE("RTCCSTOPMUTE"),
    STOPPED_MUTE("RTCCSTOPPEDMUTE"),
    CHANGED_SOUND_TO_SPEAKER("RTCCLOUDSPEAKER"),
    CHANGED_SOUND_TO_HEADSET("RTCCEARSPEAKER"),
    START_HOLD("RTCCSTARTHOLD"),
    STARTED_HOLD("RTCCSTARTEDHOLD"),
    STOP_HOLD("RTCCSTOPHOLD"),
    STOPPED_HOLD("RTCCSTOPPEDHOLD"),
    START_CAMERA("RTCCSTARTCAMERA"),
    STARTED_CAMERA("RTCCSTARTEDCAMERA"),
    STOP_CAMERA("RTCCSTOPCAMERA"),
    STOPPED_CAMERA("RTCCSTOPPEDCAMERA"),
    SET_CAMERA_FRONT("RTCCSETCAMERAFRONT"),
    SETTED_CAMERA_FRONT("RTCCSETTEDCAMERAFRONT"),
    SET_CAMERA_REAR("RTCCSETCAMERAREAR"),
    SETTED_CAMERA_REAR("RTCCSETTEDCAMERAREAR"),
    /**
     * Zoom level as four hex digits: 200 is sent as "RTCCZOOMCAMERA00C8".
     */
    ZOOM_CAMERA("RTCCZOOMCAMERA", "%04X"),
    ZOOMED_CAMERA("RTCCZOOMEDCAMERA", "%04X"),
    FOCUS("RTCCFOCUS"),
    START_LOCATION("RTCCSTARTLOCATION"),
    /**
     * Uses the location pattern from DataChannelParser, so sending 48.5, 2.25, "addr", 10 yields
     * "RTCCLOCATION48.500000:2.250000|addr|10".
     */
    LOCATION("RTCCLOCATION", DataChannelParser.Location.FORMAT),
    STOP_LOCATION("RTCCSTOPLOCATION"),
    LOCATION_POPUP_ACCEPT("RTCCMSGLOCATION12"),
    LOCATION_POPUP_DENY("RTCCMSGLOCATION11"),
    LOCATION_SERVICES_ENTER("RTCCMSGLOCATION20"),
    LOCATION_SERVICES_ACCEPT("RTCCMSGLOCATION22"),
    LOCATION_SERVICES_DENY("RTCCMSGLOCATION21"),
    START_SCREENCAST("RTCCSTARTSCREENCAST"),
    SCREENCAST_ENTER("RTCCSCREENCAST0"),
    SCREENCAST_ACCEPT("RTCCSCREENCAST2"),
    SCREENCAST_DENY("RTCCSCREENCAST1"),
    STARTED_SCREENCAST("RTCCSTARTEDSCREENCAST"),
    STOP_SCREENCAST("RTCCSTOPSCREENCAST"),
    STOPPED_SCREENCAST("RTCCSTOPPEDSCREENCAST"),
    START_SNAPSHOT("RTCCSTARTSNAPSHOT"),
    STARTED_SNAPSHOT("RTCCSTARTEDSNAPSHOT"),
    SNAPSHOT("RTCCSNAPSHOT"),
    STOP_SNAPSHOT("RTCCSTOPSNAPSHOT"),
    STOPPED_SNAPSHOT("RTCCSTOPPEDSNAPSHOT"),
    START_COLLIMATOR("RTCCSTARTCOLLIMATOR"),
    STARTED_COLLIMATOR("RTCCSTARTEDCOLLIMATOR"),
    STOP_COLLIMATOR("RTCCSTOPCOLLIMATOR"),
    STOPPED_COLLIMATOR("RTCCSTOPPEDCOLLIMATOR"),
    /**
     * "RTCCOCR" is also a prefix of "RTCCOCRSUCCESS" and "RTCCOCRERROR". Declaration order decides
     * which constant valueOf matches first, so OCR follows them.
     */
    OCR_SUCCESS("RTCCOCRSUCCESS"),
    OCR_ERROR("RTCCOCRERROR"),
    OCR("RTCCOCR", "%s"),
    GET_IP_ADDRESS("RTCCGETIP"),
    IP_ADDRESS("RTCCIP", "%s"),
    GET_PROPERTIES("RTCCGETPROPERTIES"),
    PROPERTIES("RTCCPROPERTIES", "%s"),
    GET_STATE("RTCCGETSTATE"),
    STATE("RTCCSTATE", "%s"),
    GET_DEVICE_STATUS("RTCCGETSTATUS"),
    DEVICE_STATUS("RTCCSTATUS", "%s"),
    START_PICTURE("RTCCSTARTPICTURE"),
    STARTED_PICTURE("RTCCSTARTEDPICTURE"),
    SELECT_MEDIA("RTCCSELECTMEDIA"),
    SELECTING_MEDIA("RTCCSELECTINGMEDIA"),
    CANCELLED_MEDIA("RTCCCANCELLEDMEDIA"),
    SELECT_PHOTO("RTCCSELECTPHOTO"),
    SELECTING_PHOTO("RTCCSELECTINGPHOTO"),
    SELECTED_PHOTO("RTCCSELECTEDPHOTO"),
    CANCELLED_PHOTO("RTCCCANCELLEDPHOTO"),
    SELECT_PICTURE("RTCCSELECTPICTURE"),
    SELECTING_PICTURE("RTCCSELECTINGPICTURE"),
    SELECTED_PICTURE("RTCCSELECTEDPICTURE"),
    CANCELLED_PICTURE("RTCCCANCELLEDPICTURE"),
    STOP_PICTURE("RTCCSTOPPICTURE"),
    STOPPED_PICTURE("RTCCSTOPPEDPICTURE"),
    SELECT_VIDEO("RTCCSELECTVIDEO"),
    SELECTING_VIDEO("RTCCSELECTINGVIDEO"),
    SELECTED_VIDEO("RTCCSELECTEDVIDEO"),
    CANCELLED_VIDEO("RTCCCANCELLEDVIDEO"),
    SEEK_PLAYER("RTCCSEEKPLAYER", "%d"),
    STARTED_PLAYER("RTCCSTARTEDPLAYER"),
    STOP_PLAYER("RTCCSTOPPLAYER"),
    STOPPED_PLAYER("RTCCSTOPPEDPLAYER"),
    RESUME_PLAYER("RTCCRESUMEPLAYER"),
    RESUMED_PLAYER("RTCCRESUMEDPLAYER"),
    PAUSE_PLAYER("RTCCPAUSEPLAYER"),
    PAUSED_PLAYER("RTCCPAUSEDPLAYER"),
    START_SHARE("RTCCSTARTSHARE", "%s"),
    STARTED_SHARE("RTCCSTARTEDSHARE"),
    STOP_SHARE("RTCCSTOPSHARE"),
    STOPPED_SHARE("RTCCSTOPPEDSHARE"),
    PROPOSITION("RTCCPROPOSITION", "%s"),
    MESSAGING("RTCCMSGCHAT", "%s");

    /**
     * Out-parameter for valueOf: after a match, extra holds the text following the base, or null
     * for constants without a format.
     */
    public static final class Wrapper {
        public String extra;
    }

    /**
     * Common prefix of every base; valueOf rejects input that does not start with it before
     * scanning the constants.
     */
    private static final byte RTCC[] = "RTCC".getBytes();

    private final byte baseBytes[];

    /**
     * Full format pattern with the base included; null for constants declared without a format.
     */
    private final String parameter;

    DataChannelAction(String base) {
        baseBytes = base.getBytes();
        parameter = null;
    }

    DataChannelAction(String base, String format) {
        baseBytes = base.getBytes();
        parameter = base + format;
    }

    /**
     * Sends only the base bytes, through the data channel of the global Rtcc instance.
     */
    public boolean send() {
        if (UniversalService.ignoreAndFilterInbandDatachannel) {
            return false;
        }
        Rtcc rtcc = Rtcc.instance();
        return rtcc.dataChannel().sendInBand(baseBytes);
    }

    /**
     * A null module returns false after the flag check; there is no fallback to the global
     * instance.
     */
    public boolean send(DataChannelModule module) {
        if (UniversalService.ignoreAndFilterInbandDatachannel) {
            return false;
        }
        if (module == null) {
            return false;
        }
        return module.sendInBand(baseBytes);
    }

    /**
     * Meant for constants declared with a format, since the pattern is null otherwise. Locale.US
     * keeps the output independent of the device locale, so decimals use a dot. getBytes uses the
     * platform default charset.
     */
    public boolean send(Object... args) {
        if (UniversalService.ignoreAndFilterInbandDatachannel) {
            return false;
        }
        String data = String.format(Locale.US, parameter, args);
        byte[] output = data.getBytes();
        Rtcc rtcc = Rtcc.instance();
        return rtcc.dataChannel().sendInBand(output);
    }

    /**
     * Formatting runs before the null-module check.
     */
    public boolean send(DataChannelModule module, Object... args) {
        if (UniversalService.ignoreAndFilterInbandDatachannel) {
            return false;
        }
        String data = String.format(Locale.US, parameter, args);
        byte[] output = data.getBytes();
        if (module == null) {
            return false;
        }
        return module.sendInBand(output);
    }

    /**
     * The loop returns the first constant whose base matches, which is why OCR sits after
     * OCR_SUCCESS and OCR_ERROR. wrapper must be non-null whenever a constant matches. For
     * example, "RTCCZOOMCAMERA00C8" returns ZOOM_CAMERA with extra "00C8", and "RTCCERASEX" still
     * returns ERASE, with extra null.
     */
    public static DataChannelAction valueOf(byte bytes[], Wrapper wrapper) {
        if (!startWith(bytes, RTCC, 0)) {
            return null;
        }
        int offset = RTCC.length;
        DataChannelAction array[] = DataChannelAction.values();
        for (DataChannelAction a : array) {
            if (startWith(bytes, a.baseBytes, offset)) {
                if (a.parameter == null) {
                    wrapper.extra = null;
                    return a;
                }
                // Bytes are decoded with the platform default charset; extra is "" when the input
                // is exactly the base.
                wrapper.extra = new String(bytes, a.baseBytes.length, bytes.length - a.baseBytes.length);
                return a;
            }
        }
        return null;
    }

    /**
     * Compares bytes[i] with prefix[i] at the same index in both arrays, for i from offset up to
     * prefix.length, so bytes before offset are not checked. valueOf relies on this by checking
     * "RTCC" at offset 0 first and then comparing the rest of each full base from offset 4.
     */
    private static boolean startWith(byte bytes[], byte prefix[], int offset) {
        if (bytes == null || prefix == null) {
            return false;
        }
        // Shorter input can never match, and this check also keeps the loop inside bytes.
        if (bytes.length < prefix.length) {
            return false;
        }
        int i = offset, l = prefix.length;
        for (; i < l; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

}
