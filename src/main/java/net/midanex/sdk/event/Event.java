package net.midanex.sdk.event;

/**
 * <b>(Android SDK) Abstract Event.</b>
 * <p>Every event created must extend this class, it serves as a common base class for all events.</p>
 */
public abstract class Event {

  /**
   * <p>Gets a human-friendly string.</p>
   *
   * @return string
   */
  @Override public String toString() {
    // Subclasses print just their simple class name unless they override this.
    return this.getClass().getSimpleName();
  }
}
