/*
 * Names each accepted input key and pairs it with a Validator and an optional default value, which
 * is null when the one-argument constructor is used. isValid delegates to that validator, so a
 * key's accepted type and format are fixed where its constant is declared. Regex checks use
 * Pattern.matches, so the whole value must match, not just a part of it.
 */
package com.lanmezo.universal.model;

import com.lanmezo.universal.internal.model.RemoteState;

import java.util.EnumSet;

import static com.lanmezo.universal.model.Validator.ignore;
import static com.lanmezo.universal.model.Validator.ofBoolean;
import static com.lanmezo.universal.model.Validator.ofEnum;
import static com.lanmezo.universal.model.Validator.ofInteger;
import static com.lanmezo.universal.model.Validator.ofLong;
import static com.lanmezo.universal.model.Validator.ofRegex;

public enum Input {

  /**
   * The * quantifier lets HOST and SUFFIX be empty strings. APP_ID uses +, so it needs at least
   * one alphanumeric character.
   */
  HOST(ofRegex("\\p{Alnum}*")),
  /**
   * Accepts "", "/", "/a/b" and "/a/b/". It rejects "a" and "//", because every segment must start
   * with a slash and contain at least one character that isn't a slash.
   */
  PATH(ofRegex("(/[^/]+)*/?")),
  MODE(ofEnum(EnumSet.allOf(Mode.class))),
  APP_ID(ofRegex("\\p{Alnum}+")),
  UID(ofRegex(".{3,}")),
  /**
   * Exactly six digits: "012345" passes, while "12345" and "1234567" fail.
   */
  PIN(ofRegex("\\p{Digit}{6}")),
  TOKEN(ofRegex(".*")),
  SUFFIX(ofRegex("\\p{Alnum}*")),
  /**
   * Exactly 40 hexadecimal digits. MPID below needs exactly 30 alphanumerics.
   */
  HASH(ofRegex("\\p{XDigit}{40}")),
  DISPLAY_NAME(ofRegex(".*")),
  LANMEZO(ofRegex(".+")),
  CALLEE_ID(ofRegex(".{3,}")),
  /**
   * The default 0 autoboxes to an Integer, so it passes the ofInteger check.
   */
  CALLEE_TYPE(ofInteger(), 0),
  EXTERNAL_TOKEN(ofRegex(".*")),
  EXTRA_DATA(ofRegex(".*")),
  MPID(ofRegex("\\p{Alnum}{30}")),
  TIMEOUT(ofInteger()),
  ACD_MASK(ofLong()),
  ACD_VALUE(ofLong()),

  @Deprecated
  TOKEN_LIVESIGHT(ofRegex(".+")),
  ENV_LIVESIGHT(ofRegex(".*")),

  VIDEO_PROFILE(ofEnum(EnumSet.allOf(VideoProfile.class)), VideoProfile.SD),
  VIDEO_OUT(ofEnum(EnumSet.allOf(VideoOut.class)), VideoOut.FRONT),
  VIDEO_OUT_STARTUP(ofBoolean(), true),
  VIDEO_OUT_POINTER(ofBoolean(), false),
  VIDEO_OUT_WHILE_PICTURE(ofBoolean(), true),
  MUTE(ofBoolean(), false),

  /**
   * These ignore() keys accept any value, including null.
   */
  BUTTONS(ignore()),
  BUTTONS_REMOTE(ignore()),
  SHARED_URL(ofRegex(".*")),
  SURVEY(ignore()),
  USECASE(ignore()),
  PRODUCT(ignore()),
  LOCATION(ignore()),
  LANGUAGE(ignore()),
  CASE_ID(ignore()),

  ROLE(ofEnum(EnumSet.allOf(Role.class))),
  MOBILE_AGENT(ofBoolean(), false),
  PARTNER(ignore()),
  /**
   * The RemoteState default is created once, when the enum is initialized, and every reader of
   * REMOTE_STATE.defaultValue shares that same instance.
   */
  REMOTE_STATE(ignore(), new RemoteState()),
  RECORDING(ignore()),
  SAVE_PICTURE(ignore()),
  CUSTOMER_ID(ignore()),
  PHONE_NUMBER(ignore()),
  INVITATION(ofInteger()),
  REPORT_CHAT_CONTENT(ofBoolean());

  public enum Role {
    HOST, GUEST, ATTENDEE
  }

  public enum VideoProfile {
    SD,
    MD
  }

  public enum VideoOut {
    FRONT,
    REAR,
    NO
  }

  public enum Mode {
    PHONE,
    SIX_DIGITS,
    JOIN_EXTERNAL,
    JOIN_INTERNAL,
    INTERNAL,
    HOST,
    WAIT_INTERNAL,
    WAIT_EXTERNAL,
    ACD_EXTERNAL,
    AGENT_REGISTER,
  }

  public final Validator validator;
  public final Object defaultValue;

  Input(Validator validator) {
    this.validator = validator;
    this.defaultValue = null;
  }

  Input(Validator validator, Object defaultValue) {
    this.validator = validator;
    this.defaultValue = defaultValue;
  }

  public boolean isValid(Object value) {
    return validator.isValid(value);
  }

}
