/*
 * Validates outgoing data-channel messages and hands them to a Native sender. It also turns
 * incoming callbacks into events posted on the Rtcc bus. Each public send or ack method checks its
 * arguments first and throws on bad input. It then checks connection, registration or call state
 * and returns false when that state is wrong. Only then does it return the Native call's own
 * result. A String payload is encoded to bytes before the size check, so the limit applies to
 * encoded bytes.
 */
package net.midanex.sdk;

import java.util.Arrays;
import java.util.Locale;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

public class DataChannelModule {
    /**
     * Upper bound in bytes on an encoded payload: a payload of exactly 1536 bytes is accepted, and
     * 1537 bytes throws IllegalArgumentException.
     */
    public static final int MAX_SIZE_DATA_CHANNEL = 1536;
    private static final Logger log;
    private static final byte[] EMPTY_ARRAY;
    private final Rtcc rtcc;
    private final Native nativeInterface;

    DataChannelModule(Rtcc rtcc, Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    public Rtcc rtcc() {
        return this.rtcc;
    }

    /**
     * Called for an incoming out-of-band message. It is synchronized with the other two handlers,
     * so this module posts its events on the bus one at a time.
     */
    synchronized void handleOutBand(int id, String uid, byte[] payload) {
        this.rtcc.bus.post(new DataChannelOutOfBandEvent(this, id, uid, payload));
    }

    synchronized void handleInBand(byte[] payload) {
        this.rtcc.bus.post(new DataChannelInBandEvent(this, payload));
    }

    synchronized void handleAck(int id, int serviceType, String uid) {
        this.rtcc.bus.post(new DataChannelAckEvent(this, id, serviceType, uid));
    }

    /**
     * Sends to one uid. Checks run in a fixed order: null payload, type, encoded length, null uid,
     * uid format, then Rtcc CONNECTED and user REGISTERED. Argument errors throw and state errors
     * return false, so a caller must handle both outcomes.
     */
    public boolean send(Object payload, int id, String uid) {
        if (log.d) {
            log.d("send(payload=%s, id=%d, uid=%s)", payloadToString(payload), Integer.valueOf(id), uid);
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        } else {
            // Encoding happens before the length check. Where the default charset is UTF-8, a
            // 1000-character String of two-byte characters becomes 2000 bytes and is rejected.
            byte[] data = payloadToByteArray(payload);
            if (data.length > MAX_SIZE_DATA_CHANNEL) {
                throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length));
            } else if (uid == null) {
                throw RtccExceptions.newNullPointerException("[uid] must not be null");
            } else if (!Input.UID.isValid(uid)) {
                throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
            } else if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
                return false;
            } else if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
                return false;
            } else {
                return this.nativeInterface.send(data, id, uid);
            }
        }
    }

    /**
     * Sends to several uids with the same payload checks as the single-uid form. The uid list must
     * first be non-empty and is then passed through Utils.consolidateUidInput.
     */
    public boolean send(Object payload, int id, String... uids) {
        if (log.d) {
            log.d("send(payload=%s, id=%d, uids=%s)", payloadToString(payload), Integer.valueOf(id), Arrays.toString(uids));
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        } else {
            byte[] data = payloadToByteArray(payload);
            if (data.length > MAX_SIZE_DATA_CHANNEL) {
                throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length));
            } else if (Utils.isVarargsNullOrEmpty(uids)) {
                throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
            } else {
                uids = Utils.consolidateUidInput(uids, log);
                // If consolidation leaves no uid, the method throws rather than returning false,
                // so an unusable uid list counts as bad input, not wrong state.
                if (uids != null && uids.length != 0) {
                    if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
                        return false;
                    } else if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
                        return false;
                    } else {
                        return this.nativeInterface.send(data, id, uids);
                    }
                } else {
                    throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
                }
            }
        }
    }

    /**
     * Sends within the current call rather than to named uids. After the payload checks it
     * requires Rtcc CONNECTED, a present call and that call being ACTIVE, and returns false if any
     * is missing. No user registration check is made here.
     */
    public boolean sendInBand(Object payload) {
        if (log.d) {
            log.d("sendInBand(payload=%s)", payloadToString(payload));
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        } else {
            byte[] data = payloadToByteArray(payload);
            if (data.length > MAX_SIZE_DATA_CHANNEL) {
                throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length));
            } else if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
                return false;
            } else {
                Call call = this.rtcc.call().get();
                if (!Preconditions.enforceCall(log, this.rtcc)) {
                    return false;
                } else if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
                    return false;
                } else {
                    return this.nativeInterface.sendInBand(data);
                }
            }
        }
    }

    /**
     * Acknowledges message id to uid. serviceType must fit in an unsigned byte: 0 and 255 pass,
     * while 256 or -1 throws IllegalArgumentException whose message names it flag. The state
     * checks match the single-uid send.
     */
    public boolean ack(String uid, int id, int serviceType) {
        if (log.d) {
            log.d("ack(uid=%s, id=%d, flag=%d)", uid, Integer.valueOf(id), Integer.valueOf(serviceType));
        }

        if (uid == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        } else if (!Input.UID.isValid(uid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        } else if (serviceType <= 255 && serviceType >= 0) {
            if (!Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
                return false;
            } else if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
                return false;
            } else {
                return this.nativeInterface.ack(uid, id, serviceType);
            }
        } else {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.ENGLISH, "[flag] must be in range [0 - 255] but is [%d]", new Object[]{Integer.valueOf(serviceType)}));
        }
    }

    /**
     * Accepts String and byte[] only; every other type makes the send methods throw
     * IllegalArgumentException.
     */
    private static boolean isValidMessageType(Object payload) {
        return payload instanceof String || payload instanceof byte[];
    }

    /**
     * Encodes a String with the platform default charset. A byte[] is returned as the same array,
     * not a copy, so later changes by the caller reach it. Any other type yields the shared empty
     * array; the send methods never reach that branch because they check the type first.
     */
    static byte[] payloadToByteArray(Object payload) {
        if (payload instanceof String) {
            return ((String) payload).getBytes();
        } else {
            return payload instanceof byte[] ? (byte[]) payload : EMPTY_ARRAY;
        }
    }

    static String payloadToString(Object payload) {
        if (payload == null) {
            return null;
        } else {
            return payload instanceof byte[] ? new String((byte[]) payload) : String.valueOf(payload);
        }
    }

    static {
        log = Logger.DATA_CHANNEL;
        EMPTY_ARRAY = new byte[0];
    }

    /**
     * Seam over the four native data-channel entry points. Arguments arrive here already validated
     * and encoded by the module.
     */
    interface Native {
        boolean send(byte[] payload, int id, String uid);

        boolean send(byte[] payload, int id, String[] uids);

        boolean sendInBand(byte[] payload);

        boolean ack(String uid, int id, int serviceType);

        /**
         * Forwards each call straight to the matching Jni native method. The single-uid id is
         * passed as that method's flags argument.
         */
        Native JNI = new Native() {
            public boolean send(byte[] payload, int id, String uid) {
                return Jni.nDataChannelSendOutOfBand(payload, id, uid);
            }

            public boolean send(byte[] payload, int id, String[] uid) {
                return Jni.nDataChannelSendOutOfBandMulti(payload, id, uid);
            }

            public boolean sendInBand(byte[] payload) {
                return Jni.nDataChannelSendInBand(payload);
            }

            public boolean ack(String uid, int id, int serviceType) {
                return Jni.nDataChannelAck(uid, id, serviceType);
            }
        };
    }
}
