/*
 * Carries recording settings through an Android Parcel. The four flags are final and fixed at
 * construction, while id and started are public and mutable.
 */
package com.lanmezo.universal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recording implements Parcelable {

  public Recording(boolean auto, boolean audioOnly, boolean activeSpeakerHost, boolean activeSpeakerGuest) {
    this.auto = auto;
    this.audioOnly = audioOnly;
    this.activeSpeakerHost = activeSpeakerHost;
    this.activeSpeakerGuest = activeSpeakerGuest;
  }

  public final boolean auto;
  public final boolean audioOnly;
  public final boolean activeSpeakerGuest;
  public final boolean activeSpeakerHost;
  public String id;
  public boolean started;

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor exactly: id, auto, audioOnly,
   * activeSpeakerHost, activeSpeakerGuest, started. Each boolean takes one byte, 1 or 0. The field
   * declaration order does not matter here.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeByte(this.auto ? (byte) 1 : (byte) 0);
    dest.writeByte(this.audioOnly ? (byte) 1 : (byte) 0);
    dest.writeByte(this.activeSpeakerHost ? (byte) 1 : (byte) 0);
    dest.writeByte(this.activeSpeakerGuest ? (byte) 1 : (byte) 0);
    dest.writeByte(this.started ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads back in the same order as writeToParcel, and any nonzero byte becomes true. Reordering
   * either side would silently swap the flags.
   */
  protected Recording(Parcel in) {
    this.id = in.readString();
    this.auto = in.readByte() != 0;
    this.audioOnly = in.readByte() != 0;
    this.activeSpeakerHost = in.readByte() != 0;
    this.activeSpeakerGuest = in.readByte() != 0;
    this.started = in.readByte() != 0;
  }

  /**
   * Android needs this static CREATOR to rebuild a Recording from a Parcel, and it does so through
   * the protected constructor.
   */
  public static final Parcelable.Creator<Recording> CREATOR = new Parcelable.Creator<Recording>() {
    @Override
    public Recording createFromParcel(Parcel source) {return new Recording(source);}

    @Override
    public Recording[] newArray(int size) {return new Recording[size];}
  };
}
