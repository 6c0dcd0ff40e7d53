/*
 * Models the local user of an Rtcc session in three variants, each built by a matching Builder.
 * Builders collect the values, and with() validates them and creates the concrete user, copying
 * the display name and extras. After onBind attaches an Rtcc, handleRegistration turns native
 * status codes into a Status and posts a RegistrationEvent on that Rtcc's bus. Display-name
 * changes reach the native layer only while the bound Rtcc is CONNECTED. onUnbind detaches the
 * Rtcc and resets the status.
 */
package net.midanex.sdk;

import android.os.Bundle;

import java.security.SecureRandom;

import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

public abstract class User {

  public static Internal.Builder internal(String appid, String token) {
    return new Internal.Builder(appid, token);
  }

  public static External.Builder external(String appid, String uid) {
    return new External.Builder(appid, uid);
  }

  public static SixDigits.Builder sixDigits(String appid, String pin) {
    return new SixDigits.Builder(appid, pin);
  }

  /**
   * Checks appid first, then displayName, then the variant's own fields, and throws
   * IllegalArgumentException on the first failure. A null builder or any other Builder subclass
   * also throws. The cast to U relies on the builder's type parameter matching the class created
   * in the branch taken.
   */
  static <U extends User> U with(Builder<U, ?> builder) throws IllegalArgumentException {
    if (builder == null)
      throw new IllegalArgumentException("[user] must not be null");

    final String appid = builder.appid();
    if (!Input.APP_ID.isValid(appid))
      throw new IllegalArgumentException(String.format("[appid] must be [%s] but is [%s]", Input.APP_ID, appid));

    final String displayName = builder.displayName();
    if (!Input.DISPLAY_NAME.isValid(displayName))
      throw new IllegalArgumentException(String.format("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName));

    final User user;

    // hap is not validated here and is passed on as given, so it may be null.
    final String hap = builder.hap();
    if (builder instanceof Internal.Builder) {
      final String token = ((Internal.Builder) builder).token();
      if (!Input.TOKEN.isValid(token))
        throw new IllegalArgumentException(String.format("[token] must be [%s] but is [%s]", Input.TOKEN, token));
      // Every user built here uses Native.JNI, so display-name and sid calls always go to the
      // native layer.
      user = new Internal(Native.JNI, appid, hap, token);
    } else if (builder instanceof External.Builder) {
      final External.Builder ext = (External.Builder) builder;
      final String uid = ext.uid();
      if (!Input.UID.isValid(uid))
        throw new IllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
      final String suffix = ext.suffix();
      if (!Input.SUFFIX.isValid(suffix))
        throw new IllegalArgumentException(String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
      user = new External(Native.JNI, appid, hap, ext.uid(), ext.suffix());
    } else if (builder instanceof SixDigits.Builder) {
      final SixDigits.Builder six = (SixDigits.Builder) builder;
      final String pin = six.pin();
      if (!Input.PIN.isValid(pin))
        throw new IllegalArgumentException(String.format("[pin] must be [%s] but is [%s]", Input.PIN, pin));
      final String suffix = six.suffix();
      if (!Input.SUFFIX.isValid(suffix))
        throw new IllegalArgumentException(String.format("[suffix] must be [%s] but is [%s]", Input.SUFFIX, suffix));
      user = new SixDigits(Native.JNI, appid, hap, six.pin(), six.suffix());
    } else
      throw new IllegalArgumentException(String.format("[%s] class is invalid for a user builder", builder.getClass().toString()));

    // The name is assigned directly rather than through displayName(String), so no native update
    // happens at creation. putAll copies the builder's entries into the user's own Bundle, so keys
    // added to the builder afterwards do not reach the user.
    user.displayName = builder.displayName();
    user.extras.putAll(builder.extras());
    return (U) user;
  }

  public enum Status {
    REGISTERED, NOT_REGISTERED
  }

  public static final Logger log = Logger.USER;

  /**
   * Builds 16 characters, each drawn uniformly by SecureRandom from a 62-character alphabet of
   * digits and lower- and upper-case letters. A new SecureRandom is created on each call.
   */
  private static String generateRandomSuffix() {
    final char[] chars = "0123456789azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN".toCharArray();
    final SecureRandom random = new SecureRandom();
    StringBuilder builder = new StringBuilder(16);
    for (int i = 0; i < 16; i++)
      builder.append(chars[random.nextInt(chars.length)]);
    return builder.toString();
  }

  private final Native nativeInterface;

  private final String appid;

  /**
   * The same Bundle instance is returned by extras(), so callers change it in place.
   */
  private final Bundle extras = new Bundle();

  private String displayName;

  private String ip;
  private Rtcc rtcc;
  /**
   * Starts as NOT_REGISTERED and changes only in handleRegistration and onUnbind.
   */
  private Status status;
  private final String hap;

  User(Native nativeInterface, String appid, String hap) {
    this.status = Status.NOT_REGISTERED;
    this.nativeInterface = nativeInterface;
    this.appid = appid;
    this.hap = hap;
  }

  void onBind(Rtcc rtcc) {
    this.rtcc = rtcc;
  }

  public Rtcc rtcc() {
    return rtcc;
  }

  /**
   * Resets the status without posting a RegistrationEvent, unlike handleRegistration.
   */
  void onUnbind() {
    rtcc = null;
    status = Status.NOT_REGISTERED;
  }

  /**
   * Code 0 maps to NOT_REGISTERED, and 1 or 2 map to REGISTERED. Any other code leaves the status
   * unchanged, but the event is still posted with the current status. For example, code 5 while
   * registered posts REGISTERED with the given reason. Nothing is posted while unbound.
   */
  void handleRegistration(int status, int reason) {
    switch (status) {
    case 0:
      this.status = Status.NOT_REGISTERED;
      break;
    case 1:
    case 2:
      this.status = Status.REGISTERED;
      break;
    }

    if (rtcc != null)
      rtcc.bus.post(new RegistrationEvent(this.status, reason));
  }

  public String appid() {
    return appid;
  }

  public String displayName() {
    return displayName;
  }

  public Status status() {
    return status;
  }

  public String hap() {
    return hap;
  }

  public String ip() {
    return ip;
  }

  void ip(String ip) {
    this.ip = ip;
  }

  /**
   * The native layer is queried on every call; the value is not cached.
   */
  public String sid() {
    return nativeInterface.getSid();
  }

  public Bundle extras() {
    return extras;
  }

  /**
   * An invalid name is logged and ignored, so the previous name stays. A valid name is stored even
   * when not connected, and updateDisplayName then skips the native call.
   */
  public void displayName(String displayName) {
    log.d("displayName(%s)", displayName);

    if (!Input.DISPLAY_NAME.isValid(displayName)) {
      log.e("[displayName] must be [%s] but is [%s]", Input.DISPLAY_NAME, displayName);
      return;
    }

    this.displayName = displayName;
    updateDisplayName();
  }

  /**
   * Sends nothing unless bound to an Rtcc whose status is CONNECTED. A null name is sent as an
   * empty string.
   */
  void updateDisplayName() {
    if (!Preconditions.enforceRtcc(log, rtcc))
      return;

    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED))
      return;

    nativeInterface.setDisplayName(displayName != null ? displayName : "");
  }

  @Override
  public abstract String toString();

  public static class SixDigits extends User {

    public static class Builder extends User.Builder<SixDigits, Builder> {
      protected final String pin;
      /**
       * A random suffix is set when the builder is created. suffix(String) replaces it, and with()
       * validates whichever value is present.
       */
      protected String suffix = generateRandomSuffix();

      public Builder(String appid, String pin) {
        super(appid);
        this.pin = pin;
      }

      public final String pin() {
        return pin;
      }

      public final String suffix() {
        return suffix;
      }

      public final Builder suffix(String suffix) {
        this.suffix = suffix;
        return this;
      }

      @Override
      public String toString() {
        return "Builder-SixDigits{" +
            "appid='" + appid + '\'' +
            ", pin='" + pin + '\'' +
            ", suffix='" + suffix + '\'' +
            ", displayName='" + displayName + '\'' +
            ", extras=" + extras +
            '}';
      }
    }

    private final String pin;
    private final String suffix;

    public SixDigits(Native nativeInterface, String appid, String hap, String pin, String suffix) {
      super(nativeInterface, appid, hap);
      this.pin = pin;
      this.suffix = suffix;
    }

    public String pin() {
      return pin;
    }

    public String suffix() {
      return suffix;
    }

    @Override
    public String toString() {
      return "SixDigits{" +
          "pin='" + pin + '\'' +
          ", suffix='" + suffix + '\'' +
          '}';
    }
  }

  public static class External extends User {

    public static class Builder extends User.Builder<External, Builder> {
      protected final String uid;
      /**
       * Same default as the six-digit builder: each External.Builder starts with its own random
       * suffix.
       */
      protected String suffix = generateRandomSuffix();

      public Builder(String appid, String uid) {
        super(appid);
        this.uid = uid;
      }

      public final String uid() {
        return uid;
      }

      public final String suffix() {
        return suffix;
      }

      public final Builder suffix(String suffix) {
        this.suffix = suffix;
        return this;
      }

      @Override
      public String toString() {
        return "Builder-External{" +
            "appid='" + appid + '\'' +
            ", uid='" + uid + '\'' +
            ", suffix='" + suffix + '\'' +
            ", displayName='" + displayName + '\'' +
            ", extras=" + extras +
            '}';
      }
    }

    private final String uid;
    private final String suffix;

    public External(Native nativeInterface, String appid, String hap, String uid, String suffix) {
      super(nativeInterface, appid, hap);
      this.uid = uid;
      this.suffix = suffix;
    }

    public String uid() {
      return uid;
    }

    public String suffix() {
      return suffix;
    }

    @Override
    public String toString() {
      return "External{" +
          "uid='" + uid + '\'' +
          ", suffix='" + suffix + '\'' +
          '}';
    }
  }

  public static class Internal extends User {

    public static class Builder extends User.Builder<Internal, Builder> {
      protected final String token;

      public Builder(String appid, String token) {
        super(appid);
        this.token = token;
      }

      public final String token() {
        return token;
      }

      @Override
      public String toString() {
        return "Builder-Internal{" +
            "appid='" + appid + '\'' +
            ", token='" + token + '\'' +
            ", displayName='" + displayName + '\'' +
            ", extras=" + extras +
            '}';
      }
    }

    private final String token;

    public Internal(Native nativeInterface, String appid, String hap, String token) {
      super(nativeInterface, appid, hap);
      this.token = token;
    }

    public String token() {
      return token;
    }

    @Override
    public String toString() {
      return "Internal{" +
          "token='" + token + '\'' +
          '}';
    }
  }

  /**
   * B is the concrete builder type, so the shared setters return it and calls chain across levels.
   * For example, User.external(appid, uid).displayName(name).suffix(s) compiles because
   * displayName returns External.Builder.
   */
  public static abstract class Builder<U extends User, B extends Builder<U, B>> {
    protected final String appid;
    protected final Bundle extras = new Bundle();
    protected String displayName;
    protected String hap;

    public Builder(String appid) {
      this.appid = appid;
    }

    public final String appid() {
      return appid;
    }

    public final String displayName() {
      return displayName;
    }

    public final String hap() {
      return hap;
    }

    public final Bundle extras() {
      return extras;
    }

    public final B displayName(String displayName) {
      this.displayName = displayName;
      // Unchecked cast, correct only when a subclass passes itself as B, as the three builders
      // here do.
      return (B) this;
    }

    public final B hap(String hap) {
      this.hap = hap;
      return (B) this;
    }

    /**
     * The base text leaves out hap; the subclass versions add their own fields.
     */
    @Override
    public String toString() {
      return "Builder{" +
          "appid='" + appid + '\'' +
          ", displayName='" + displayName + '\'' +
          ", extras=" + extras +
          '}';
    }
  }

  /**
   * Abstracts the two native calls a user makes; JNI forwards them straight to Jni.
   */
  interface Native {

    Native JNI = new Native() {

      @Override
      public void setDisplayName(String displayName) {
        Jni.nSetDisplayName(displayName);
      }

      @Override
      public String getSid() {
        return Jni.nGetSid();
      }
    };

    void setDisplayName(String displayName);
    String getSid();
  }
}
