/*
 * Declares the Java side of the native engine bridge as static native methods. They are grouped by
 * connection, authentication, call creation, media, data channel, video and screenshare frames,
 * stats, roster and presence, meeting points and encoding settings. All but nConvertBGR2RGB are
 * package-private, so only classes in this package can call them. In these files,
 * DataChannelModule.Native.JNI forwards the four data-channel methods and the fetcher threads poll
 * the two frame getters. Results and side effects are decided by the native implementation.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Jni {

    static native void nSetOssData(String pid, String acct);

    static native void nSetLoggerLevel(int level);

    static native void nSetDisplayName(String name);


    // ---- Connect/disconnect
    static native void nConnect(Rtcc rtcc, int nwfilter, int dpi, int dups);

    static native void nDisconnect();

    static native void nBrutalDisconnect();

    static native void nDisconnectEnd();


    // ---- Network control
    static native void nSetNetworkInfo(String type, String info);

    static native long nGetNetworkLatency();


    // ---- Authentication and registration
    static native void nSetStartupDetails(String uid, String cid, String addr);

    static native void nAuthenticateInternal(String user, String pass, int regtype, int regsender);

    static native void nAuthenticateSixDigits(String user, String pass, String accountPid, int regtype, int regsender);

    static native void nAuthenticateExternal(String cid, String addr, String notused, int regtype, int regsender);


    // ---- Call creation
    static native boolean nCreateCall(String uid);

    static native boolean nCreateCallMirroring();

    static native boolean nCreateCallHost(String uid);

    static native boolean nCreateCallAttendee(String uid);

    static native boolean nCreateCallSixDigits(String uid);

    static native boolean nCreateCallExternal(String uid);


    // ---- Local media
    static native void nStartAudio(int u1, int u2);

    static native void nStopAudio();


    // ---- Call control
    static native void nMuteRecording(boolean enabled);

    static native void nMutePlaying(boolean enabled);

    static native void nSendCallControl(int control, int param);

    static native void nSendParticipantControl(int control, int parameter);

    static native void nSendConfControl(int parameter);


    // ---- Data channel
    static native boolean nDataChannelSendOutOfBand(byte[] message, int flags, String uid);
    
    /**
     * Varargs, so DataChannelModule can pass its String[] of uids directly; the message id it
     * sends arrives as flags.
     */
    static native boolean nDataChannelSendOutOfBandMulti(byte[] message, int flags, String... uid);

    static native boolean nDataChannelSendInBand(byte[] message);

    /**
     * Receives, in order, the recipient uid, the message id and a serviceType already checked to
     * lie in 0-255.
     */
    static native boolean nDataChannelAck(String id, int payloadId, int flags);



    static native void nPassiveStreamsOnly(boolean onoff);

    static native void nSetMirrorMode(boolean enabled);

    static native boolean nSendVideoBitmap(Bitmap bitmap, int max_w, int max_h, int u1);

    static native boolean nSendVideoByteArray(byte[] yuv, int frameNumber, int width, int height, int format, int u1);

    static native boolean nSendVideoByteBuffer(ByteBuffer yuv, int frameNumber, int width, int height, int format, int u1);

    /**
     * Given the video FrameCache, it returns a Frame or null. The video fetcher sleeps 50 ms on
     * null and otherwise routes the frame by its pid.
     */
    static native Frame nCallGetVideoFrame(FrameCache cache);


    static native boolean nSendShareBitmap(Bitmap bitmap, int max_w, int max_h, int u1);

    static native boolean nSendShareByteArray(byte[] yuv, int frameNumber, int width, int height, int format, int u1);

    static native boolean nSendShareByteBuffer(ByteBuffer yuv, int frameNumber, int width, int height, int format, int u1);

    /**
     * Screenshare counterpart of nCallGetVideoFrame, given the one-entry screenshare cache. A
     * non-null result goes to the call's screenshare consumer.
     */
    static native Frame nCallGetShareFrame(FrameCache cache);

    static native void nSendSharePointer(float x, float y, int u1);


    static native void nStartRecording(String path, int mode);

    static native void nGoToBackground();

    static native void nGoToForeground();


    static native int nBench();


    static native Call.StatsHistory nDumpStatsHistory();

    /**
     * Takes a caller-supplied Call.Stats and returns void, unlike its neighbours nDumpStatsHistory
     * and nGetCallQualityIndicator, which return their result.
     */
    static native void nGetCallStats(Call.Stats callStats);

    static native Call.QualityIndicator nGetCallQualityIndicator();

    /**
     * Returns a ByteBuffer whose contents are produced entirely by the native side.
     */
    static native ByteBuffer nDumpStats();


    static native String nGetRealtimePlatformName();


    static native boolean nRosterClear();

    /**
     * Roster and presence calls take uids as varargs, so an existing String[] can be passed as it
     * is.
     */
    static native boolean nRosterAdd(String... uids);

    static native boolean nRosterRemove(String... uids);

    static native boolean nPresenceSet(int status);

    static native boolean nPresenceGet(String... uids);

    static native boolean nPresenceGetRoster();


    static native String nGetSid();

    static native void nCreateMeetingPoint(int tinyUrl, String path, String pin, int pids, int flags);

    static native void nDeleteMeetingPoint(String uniqueId);

    static native void nUpdateMeetingPoint(String uniqueId, String pin, String fusaid, int pids, int flags);

    static native void nGetMeetingPoint(String uniqueId);

    static native void nControlMeetingPoint(String uniqueId, int flags, String userids);

    static native boolean nSetDeadPartyTimeout(int acceptableCallQuality);

    static native boolean nAcdRequest(long timeout, long queueId);

    static native boolean nAcdCancel();

    /**
     * Converts a BGR bitmap to RGB.
     * @param image The bitmap to convert.
     * @return Success or failure of the conversion.
     */
    public static native boolean nConvertBGR2RGB(Bitmap image);

    static native boolean nSetEncodingParameters(int userdata, int encodingQuality, int predictedLowQuality, int currentVideoWidth, int currentVideoHeight, int currentVideoFramerate);

    /**
     * @return true if parameters passed contain valid values
     */
    static native boolean nSetVideoEncodingParameters(int width, int height, int framerate);

    /**
     * @return true if parameters passed contain valid values
     */
    static native boolean nSetAudioEncodingParameters(int bitrate, int backlog);

}
