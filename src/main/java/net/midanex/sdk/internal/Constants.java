/*
 * Groups integer codes into nested classes by kind, each with a valueOf that maps a code back to
 * its constant's name. The same number recurs across groups: 0 is SD, UNKNOWN, PERMANENT,
 * UNREGISTERED, INTERNAL and HOST in their groups, and 128 is ERROR in two. A code therefore only
 * reads correctly through the valueOf of the group it came from. Every valueOf except
 * DataChannelType's returns null for a code outside its group. Each valueOf switches on the
 * constants, which works only while they stay compile-time constants with distinct values inside
 * one class.
 */
package net.midanex.sdk.internal;

@SuppressWarnings({"ConstantConditions", "unused"})
public final class Constants {
  // Connection status codes; declaration order is not numeric order (SPEEDTEST_OK is declared
  // before HAP_ERROR but is larger), and the switch does not depend on order.
  public static final class ConnectionStatus {
    public static final int DISCONNECTED = 4368;
    public static final int CONNECTED = 4384;
    public static final int SERVERUNREACHABLE = 4432;
    public static final int AUTHENTICATED = 4448;
    public static final int SPEEDTEST_OK = 4519;
    public static final int HAP_ERROR = 4515;
    public static final int SPEEDTEST_ERROR = 4516;
    public static final int SIP_OK = 4544;
    public static final int SIP_NOK = 4545;

    /**
     * Returns the constant's name for a known code, so 4384 gives "CONNECTED"; 0 or any other
     * unlisted code gives null, which string concatenation prints as "null".
     */
    public static String valueOf(int value) {
      switch (value) {
        case DISCONNECTED:
          return "DISCONNECTED";
        case CONNECTED:
          return "CONNECTED";
        case SERVERUNREACHABLE:
          return "SERVERUNREACHABLE";
        case AUTHENTICATED:
          return "AUTHENTICATED";
        case SPEEDTEST_OK:
          return "SPEEDTEST_OK";
        case HAP_ERROR:
          return "HAP_ERROR";
        case SPEEDTEST_ERROR:
          return "SPEEDTEST_ERROR";
        case SIP_OK:
          return "SIP_OK";
        case SIP_NOK:
          return "SIP_NOK";
        default:
          return null;
      }
    }
  }

  // Top-level event codes; this nested class shares its simple name with
  // net.midanex.sdk.event.Event, so code that uses both needs a qualified name.
  public static final class Event {
    public static final int CONNECTION_STATUS = 4352;
    public static final int AUTHENTICATION_NEEDED = 4608;
    public static final int URISIPSTATUS = 5376;

    /**
     * Maps the three event codes to their names, so 4608 gives "AUTHENTICATION_NEEDED"; anything
     * else gives null.
     */
    public static String valueOf(int value) {
      switch (value) {
        case CONNECTION_STATUS:
          return "CONNECTION_STATUS";
        case AUTHENTICATION_NEEDED:
          return "AUTHENTICATION_NEEDED";
        case URISIPSTATUS:
          return "URISIPSTATUS";
        default:
          return null;
      }
    }
  }

  // Call-related codes, not declared in numeric order; FLOORLIST, PARTICIPANTLIST and
  // PARTICIPANTCHANGE are consecutive, as are SHARE_START and SHARE_STOP.
  public static final class Call {
    public static final int CALL_CREATED = 24832;
    public static final int CALL_STATUS = 28928;
    public static final int VIDEO_PROFILE = 37392;
    public static final int VIDEO_START = 37424;
    public static final int VIDEO_STOP = 37440;
    public static final int SHARE_START = 37635;
    public static final int SHARE_STOP = 37636;
    public static final int FLOORLIST = 29184;
    public static final int PARTICIPANTLIST = 29185;
    public static final int PARTICIPANTCHANGE = 29186;
    public static final int SIP_ID = 29440;

    /**
     * Returns a name only for one of these eleven codes, so 29185 gives "PARTICIPANTLIST"; a
     * CallStatus code such as 28944 gives null here.
     */
    public static String valueOf(int value) {
      switch (value) {
        case CALL_CREATED:
          return "CALL_CREATED";
        case CALL_STATUS:
          return "CALL_STATUS";
        case VIDEO_PROFILE:
          return "VIDEO_PROFILE";
        case VIDEO_START:
          return "VIDEO_START";
        case VIDEO_STOP:
          return "VIDEO_STOP";
        case SHARE_START:
          return "SHARE_START";
        case SHARE_STOP:
          return "SHARE_STOP";
        case FLOORLIST:
          return "FLOORLIST";
        case PARTICIPANTLIST:
          return "PARTICIPANTLIST";
        case PARTICIPANTCHANGE:
          return "PARTICIPANTCHANGE";
        case SIP_ID:
          return "SIP_ID";
        default:
          return null;
      }
    }
  }

  // Call status codes; the three ACTIVE codes are consecutive, as are ENDED, LOCAL_ENDED and
  // DEAD_PARTY, and RECORD_STARTED with RECORD_PAUSED.
  public static final class CallStatus {
    public static final int INCOMING = 28944;
    public static final int RINGING = 28960;
    public static final int PROCEEDING = 29008;
    public static final int ACTIVE = 28976;
    public static final int ACTIVE_WEBRTC = 28977;
    public static final int ACTIVE_DRIVER = 28978;
    public static final int PAUSED = 29024;
    public static final int RECORD_STARTED = 29088;
    public static final int RECORD_PAUSED = 29089;
    public static final int RECORD_STOPPED = 29104;
    public static final int ENDED = 28992;
    public static final int LOCAL_ENDED = 28993;
    public static final int DEAD_PARTY = 28994;

    /**
     * Looks up the thirteen status codes by exact value, with no range test: 28978 gives
     * "ACTIVE_DRIVER" but 28979 gives null.
     */
    public static String valueOf(int value) {
      switch (value) {
        case INCOMING:
          return "INCOMING";
        case RINGING:
          return "RINGING";
        case PROCEEDING:
          return "PROCEEDING";
        case ACTIVE:
          return "ACTIVE";
        case ACTIVE_WEBRTC:
          return "ACTIVE_WEBRTC";
        case ACTIVE_DRIVER:
          return "ACTIVE_DRIVER";
        case PAUSED:
          return "PAUSED";
        case RECORD_STARTED:
          return "RECORD_STARTED";
        case RECORD_PAUSED:
          return "RECORD_PAUSED";
        case RECORD_STOPPED:
          return "RECORD_STOPPED";
        case ENDED:
          return "ENDED";
        case LOCAL_ENDED:
          return "LOCAL_ENDED";
        case DEAD_PARTY:
          return "DEAD_PARTY";
        default:
          return null;
      }
    }
  }

  // Call type codes counting down from 65535; 65532 is skipped, so valueOf(65532) returns null.
  public static final class CallType {
    public static final int PHONE = 65535;
    public static final int HOST = 65534;
    public static final int ATTENDEE = 65533;
    public static final int SIX_DIGITS = 65531;

    public static String valueOf(int value) {
      switch (value) {
        case PHONE:
          return "PHONE";
        case HOST:
          return "HOST";
        case ATTENDEE:
          return "ATTENDEE";
        case SIX_DIGITS:
          return "SIX_DIGITS";
        default:
          return null;
      }
    }
  }

  // SEND, RECV and BOTH take three consecutive values; valueOf returns null for any other value,
  // including 37376.
  public static final class Direction {
    public static final int SEND = 37377;
    public static final int RECV = 37378;
    public static final int BOTH = 37379;

    public static String valueOf(int value) {
      switch (value) {
        case SEND:
          return "SEND";
        case RECV:
          return "RECV";
        case BOTH:
          return "BOTH";
        default:
          return null;
      }
    }
  }

  // Profile codes run from 0 to 3 with no gaps, so valueOf returns a name exactly for 0 to 3 and
  // null for negatives or for 4 and above.
  public static final class Profile {
    public static final int SD = 0;
    public static final int MD = 1;
    public static final int MHD = 2;
    public static final int HD = 3;

    public static String valueOf(int value) {
      switch (value) {
        case SD:
          return "SD";
        case MD:
          return "MD";
        case MHD:
          return "MHD";
        case HD:
          return "HD";
        default:
          return null;
      }
    }
  }

  // Device type codes run from 0 to 9 without gaps; 0 is UNKNOWN, a real entry, so valueOf(0)
  // gives "UNKNOWN" while 10 or -1 gives null.
  public static final class DeviceType {
    public static final int UNKNOWN = 0;
    public static final int PC = 1;
    public static final int MAC = 2;
    public static final int IPAD = 3;
    public static final int IPHONE = 4;
    public static final int APAD = 5;
    public static final int APHONE = 6;
    public static final int ERROR = 7;
    public static final int CONVERSATIONS = 8;
    public static final int LINUX = 9;

    public static String valueOf(int value) {
      switch (value) {
        case UNKNOWN:
          return "UNKNOWN";
        case PC:
          return "PC";
        case MAC:
          return "MAC";
        case IPAD:
          return "IPAD";
        case IPHONE:
          return "IPHONE";
        case APAD:
          return "APAD";
        case APHONE:
          return "APHONE";
        case ERROR:
          return "ERROR";
        case CONVERSATIONS:
          return "CONVERSATIONS";
        case LINUX:
          return "LINUX";
        default:
          return null;
      }
    }
  }

  // Data channel type codes; OUT_OF_BAND has the smallest value even though it is declared second.
  public static final class DataChannelType {
    public static final int IN_BAND = 8208;
    public static final int OUT_OF_BAND = 8192;
    public static final int ACK = 8240;

    public static String valueOf(int value) {
      switch (value) {
        case IN_BAND:
          return "IN_BAND";
        case OUT_OF_BAND:
          return "OUT_OF_BAND";
        case ACK:
          return "ACK";
        default:
          // Unlike the other groups, an unknown code falls back to Integer.toHexString, in
          // lowercase and without a 0x prefix: 16 gives "10" and -1 gives "ffffffff", so this
          // valueOf never returns null.
          return Integer.toHexString(value);
      }
    }
  }

  // Meeting point action codes 0 to 10, plus JOIN_WITH_HASH at 17; 11 to 16 are unlisted, so
  // valueOf returns null for them.
  public static final class MeetingPointAction {
    public static final int HOST = 0;
    public static final int JOIN = 1;
    public static final int ACCEPT = 2;
    public static final int DENY = 3;
    public static final int CANCEL = 4;
    public static final int STOP = 5;
    public static final int INVITE = 6;
    public static final int LOCK = 7;
    public static final int AUTOACCEPT = 8;
    public static final int DEFAULT = 9;
    public static final int LIST = 10;
    public static final int JOIN_WITH_HASH = 17;

    public static String valueOf(int value) {
      switch (value) {
        case HOST:
          return "HOST";
        case JOIN:
          return "JOIN";
        case ACCEPT:
          return "ACCEPT";
        case DENY:
          return "DENY";
        case CANCEL:
          return "CANCEL";
        case STOP:
          return "STOP";
        case INVITE:
          return "INVITE";
        case LOCK:
          return "LOCK";
        case AUTOACCEPT:
          return "AUTOACCEPT";
        case DEFAULT:
          return "DEFAULT";
        case LIST:
          return "LIST";
        case JOIN_WITH_HASH:
          return "JOIN_WITH_HASH";
        default:
          return null;
      }
    }
  }

  // Meeting point event categories; this nested class shares its simple name with
  // net.midanex.sdk.event.meetingpoint.MeetingPointEvent, so code that uses both needs a qualified
  // name.
  public static final class MeetingPointEvent {
    public static final int CONFIG = 12288;
    public static final int CONTROL = 12304;

    public static String valueOf(int value) {
      switch (value) {
        case CONFIG:
          return "CONFIG";
        case CONTROL:
          return "CONTROL";
        default:
          return null;
      }
    }
  }

  // Config codes 1 to 5, plus ERROR at 128; 0 and 6 to 127 are unlisted and map to null.
  public static final class MeetingPointConfig {
    public static final int CREATED = 1;
    public static final int UPDATED = 2;
    public static final int URL = 3;
    public static final int DELETED = 4;
    public static final int DETAILS = 5;
    public static final int ERROR = 128;

    public static String valueOf(int value) {
      switch (value) {
        case CREATED:
          return "CREATED";
        case UPDATED:
          return "UPDATED";
        case URL:
          return "URL";
        case DELETED:
          return "DELETED";
        case DETAILS:
          return "DETAILS";
        case ERROR:
          return "ERROR";
        default:
          return null;
      }
    }
  }

  // Control codes 1 to 10, plus ERROR at 128. AUTOACCEPT is 9 and DEFAULT is 10 here, but they are
  // 8 and 9 in MeetingPointAction, so an action code does not read correctly through this valueOf:
  // 9 is AUTOACCEPT here and DEFAULT there.
  public static final class MeetingPointControl {
    public static final int HOSTED = 1;
    public static final int ACCEPTED = 2;
    public static final int DENIED = 3;
    public static final int CANCELLED = 4;
    public static final int STOPPED = 5;
    public static final int REQUESTED = 6;
    public static final int INVITED = 7;
    public static final int LOCKED = 8;
    public static final int AUTOACCEPT = 9;
    public static final int DEFAULT = 10;
    public static final int ERROR = 128;

    public static String valueOf(int value) {
      switch (value) {
        case HOSTED:
          return "HOSTED";
        case ACCEPTED:
          return "ACCEPTED";
        case DENIED:
          return "DENIED";
        case CANCELLED:
          return "CANCELLED";
        case STOPPED:
          return "STOPPED";
        case REQUESTED:
          return "REQUESTED";
        case INVITED:
          return "INVITED";
        case LOCKED:
          return "LOCKED";
        case AUTOACCEPT:
          return "AUTOACCEPT";
        case DEFAULT:
          return "DEFAULT";
        case ERROR:
          return "ERROR";
        default:
          return null;
      }
    }
  }

  // Meeting point types 0 to 2 with no gaps; valueOf gives null for any other value.
  public static final class MeetingPointType {
    public static final int PERMANENT = 0;
    public static final int SCHEDULED = 1;
    public static final int ADHOC = 2;

    public static String valueOf(int value) {
      switch (value) {
        case PERMANENT:
          return "PERMANENT";
        case SCHEDULED:
          return "SCHEDULED";
        case ADHOC:
          return "ADHOC";
        default:
          return null;
      }
    }
  }

  // Registration states 0 to 2; 0 is UNREGISTERED, so valueOf(0) returns a name rather than null.
  public static final class RegistrationStatus {
    public static final int UNREGISTERED = 0;
    public static final int REGISTERED = 1;
    public static final int ALREADY_REGISTERED = 2;

    public static String valueOf(int value) {
      switch (value) {
        case UNREGISTERED:
          return "UNREGISTERED";
        case REGISTERED:
          return "REGISTERED";
        case ALREADY_REGISTERED:
          return "ALREADY_REGISTERED";
        default:
          return null;
      }
    }
  }

  // User type codes 0, 1, 2 and 6; 3 to 5 are unlisted, so valueOf(4) returns null while
  // valueOf(6) gives "SIX_DIGITS".
  public static final class UserType {
    public static final int INTERNAL = 0;
    public static final int EXTERNAL = 1;
    public static final int SUFFIX = 2;
    public static final int SIX_DIGITS = 6;

    public static String valueOf(int value) {
      switch (value) {
        case INTERNAL:
          return "INTERNAL";
        case EXTERNAL:
          return "EXTERNAL";
        case SUFFIX:
          return "SUFFIX";
        case SIX_DIGITS:
          return "SIX_DIGITS";
        default:
          return null;
      }
    }
  }
}
