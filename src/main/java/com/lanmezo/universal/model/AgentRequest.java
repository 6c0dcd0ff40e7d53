/*
 * Holds one agent request: its id, an estimated time and the raw status string, which the
 * constructor maps once to a Status constant so that status() and isPending() never reparse it.
 */
package com.lanmezo.universal.model;

public class AgentRequest {

  /**
   * Deciphered status
   */
  public enum Status {
    UNKNOWN(""),
    ATTENDEE_REQUEST("attendee_request"),
    SERVICE_CLOSED("service_closed"),
    SERVICE_UNAVAILABLE("service_unavailable"),
    AGENT_UNAVAILABLE("agent_unavailable"),
    WAITING_TIME("waiting_time");

    final private String value;

    Status(String value) {
      this.value = value;
    }

    /**
     * Scans the constants in order with String.equals, so a null rawStatus or any unmatched
     * string, for example "closed", falls through to UNKNOWN, and so does "".
     */
    public static Status parse(String rawStatus) {
      for (Status value : Status.values()) {
        if (value.value.equals(rawStatus)) {
          return value;
        }
      }
      return UNKNOWN;
    }
  }

  private final String id;
  private final int estimatedTime;
  private final String rawStatus;
  private final Status status;

  public AgentRequest(String id, int estimatedTime, String rawStatus) {
    this.id = id;
    this.estimatedTime = estimatedTime;
    this.rawStatus = rawStatus;
    this.status = Status.parse(rawStatus);
  }

  public String id() {
    return id;
  }

  public int estimatedTime() {
    return estimatedTime;
  }

  public Status status() {
    return status;
  }

  public String rawStatus() {
    return rawStatus;
  }

  /**
   * An unrecognized status counts as pending, like ATTENDEE_REQUEST and WAITING_TIME; only the
   * closed and unavailable statuses end pending.
   */
  public boolean isPending() {
    switch (status) {
      case ATTENDEE_REQUEST:
      case WAITING_TIME:
      case UNKNOWN:
        return true;
      default:
        return false;
    }
  }

  @Override
  public String toString() {
    return "AgentRequest{" +
        "id='" + id + '\'' +
        ", estimatedTime=" + estimatedTime +
        ", rawStatus='" + rawStatus + '\'' +
        ", status=" + status +
        '}';
  }
}
