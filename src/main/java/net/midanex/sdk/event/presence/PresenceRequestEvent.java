/*
 * Event holding a map from uid to an integer presence value, plus a roster flag; the constructor
 * copies the given map into its own HashMap, while values() returns that internal map itself.
 */
package net.midanex.sdk.event.presence;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.midanex.sdk.event.Event;

@SuppressWarnings("unused")
public final class PresenceRequestEvent extends Event {
  private final @NonNull Map<String, Integer> values = new HashMap<>();
  private final boolean isRoster;

  public PresenceRequestEvent(@NonNull Map<String, Integer> values, boolean isRoster) {
    this.values.putAll(values);
    this.isRoster = isRoster;
  }

  public @NonNull Map<String, Integer> values() {
    return values;
  }

  public boolean isRoster() {
    return this.isRoster;
  }

  public final boolean contains(@NonNull String uid) {
    return this.values.containsKey(uid);
  }

  /**
   * Checks containsKey first, so a missing uid yields defaultValue: with {a→2}, get("a", 0) gives
   * 2 and get("b", -1) gives -1.
   */
  public final int get(@NonNull String uid, int defaultValue) {
    return this.values.containsKey(uid) ? values.get(uid) : defaultValue;
  }

  @Override public String toString() {
    return "PresenceRequestEvent{" +
        "values=" + mapToString() +
        ", isRoster=" + isRoster +
        '}';
  }

  /**
   * Renders the map as {a→1, b→2} in HashMap iteration order; noComma skips the separator before
   * the first entry, an empty map gives {}, and size*16 only presizes the builder.
   */
  private String mapToString() {
    Set<Map.Entry<String, Integer>> entrySet = values.entrySet();
    StringBuilder output = new StringBuilder(entrySet.size() * 16);
    output.append("{");
    boolean noComma = true;
    for (Map.Entry<String, Integer> entry : entrySet) {
      if (noComma)
        noComma = false;
      else
        output.append(", ");
      output.append(entry.getKey());
      output.append('→');
      output.append(entry.getValue());
    }
    return output.append("}").toString();
  }
}
