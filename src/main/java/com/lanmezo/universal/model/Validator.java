/*
 * Builds type-specific checks through static factories, and each factory returns a new subclass
 * instance. Every check is called through isValid(Object). Regex and JSON checks cast the value to
 * String. The enum check tests membership in the set, and the boolean, integer and long checks
 * test the exact boxed type with instanceof, with no conversion. The ignore check accepts
 * anything.
 */
package com.lanmezo.universal.model;

import java.util.EnumSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validator is intended to validate some functional input from intent data, typically RemoteState properties.
 */
public abstract class Validator {

  public static Validator ofRegex(String regex) {
    return new RegexValidator(regex);
  }

  public static Validator ofEnum(EnumSet<?> values) {
    return new EnumValidator(values);
  }

  public static Validator ofJson(JsonValidator.Type type) {
    return new JsonValidator(type);
  }

  public static Validator ofBoolean() {
    return new BooleanValidator();
  }

  public static Validator ofInteger() {
    return new IntegerValidator();
  }

  public static Validator ofLong() {
    return new LongValidator();
  }

  public static Validator ignore() {
    return new IgnoreValidator();
  }

  public abstract boolean isValid(Object value);

  @Override
  public abstract String toString();

  public static class RegexValidator extends Validator {
    private final String regex;

    RegexValidator(String regex) {
      this.regex = regex;
    }

    @Override
    public boolean isValid(Object value) {
      // The value must be a String, since any other type fails the cast with a ClassCastException.
      // The regex is compiled again on each call and must match the whole input.
      return Pattern.matches(regex, (String) value);
    }

    public String regex() {
      return regex;
    }

    @Override
    public String toString() {
      return "RegexValidator{" +
          "regex='" + regex + '\'' +
          '}';
    }
  }

  public static class EnumValidator extends Validator {
    private final EnumSet<?> values;

    EnumValidator(EnumSet<?> values) {
      this.values = values;
    }

    @Override
    public boolean isValid(Object value) {
      // A value of a different type, or null, is simply not contained, so it returns false.
      return this.values.contains(value);
    }

    public EnumSet<?> values() {
      // Returns a copy, so callers cannot change the set that this validator checks against.
      return EnumSet.copyOf(values);
    }

    @Override
    public String toString() {
      return "EnumValidator{" +
          "values=" + values +
          '}';
    }
  }

  public static class JsonValidator extends Validator {

    public enum Type {
      OBJECT, ARRAY
    }

    private final Type type;

    JsonValidator(Type type) {
      this.type = type;
    }

    public Type type() {
      return type;
    }

    @Override
    public boolean isValid(Object value) {
      try {
        // Null or empty input returns false before any parsing. Only JSONException is caught, so a
        // non-String value still throws on the cast.
        if (value == null || ((String) value).isEmpty()) return false;
        switch (type) {
          case OBJECT:
            // The parsed result is discarded because only parse success matters. For example, "{}"
            // passes for OBJECT, while "[]" passes only for ARRAY.
            new JSONObject((String) value);
            break;
          case ARRAY:
            new JSONArray((String) value);
            break;
        }
        return true;
      } catch (JSONException e) {
        return false;
      }
    }

    @Override
    public String toString() {
      return "JsonValidator{}";
    }
  }

  public static class BooleanValidator extends Validator {
    BooleanValidator() {
    }

    @Override
    public boolean isValid(Object value) {
      // instanceof is false for null and for strings such as "true", so only a boxed Boolean
      // passes.
      return value instanceof Boolean;
    }

    @Override
    public String toString() {
      return "BooleanValidator{}";
    }
  }

  public static class IntegerValidator extends Validator {
    IntegerValidator() {
    }

    @Override
    public boolean isValid(Object value) {
      // Only a boxed Integer passes. A Long 5L fails here, and an Integer 5 likewise fails the
      // LongValidator below.
      return value instanceof Integer;
    }

    @Override
    public String toString() {
      return "IntegerValidator{}";
    }
  }

  public static class LongValidator extends Validator {
    LongValidator() {
    }

    @Override
    public boolean isValid(Object value) {
      return value instanceof Long;
    }

    @Override
    public String toString() {
      return "LongValidator{}";
    }
  }

  static class IgnoreValidator extends Validator {
    @Override
    public boolean isValid(Object value) {
      // Accepts every value, null included, for keys whose content is not checked.
      return true;
    }
    @Override
    public String toString() {
      return "IgnoreValidator{}";
    }
  }

}
