/*
 * Keeps a local copy of what the remote side reports about its mute, torch, camera, player, zoom
 * and sharing. The copy is updated one data-channel action at a time through
 * onDataChannelInbandForward, starting from all-false defaults. Each action overwrites only the
 * flags it concerns, so the state is the sum of every action received so far. The accessors and
 * the isSharing checks answer from those flags. The Parcelable part writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.lanmezo.universal.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanmezo.universal.internal.view.ViewUtils;

import net.midanex.sdk.VideoModule;

public class RemoteState implements Parcelable, InbandPipe {

    private boolean                 isMuted;
    private boolean                 isFlashAvailable;
    private boolean                 isFlashEnabled;
    private boolean                 isCameraEnabled;
    private boolean                 isCameraPaused;
    private boolean                 isPlayerEnabled;
    private boolean                 isPlayerPaused;
    /**
     * Set by a SETTED_CAMERA action or directly through the setter, and stays null until one of
     * them runs.
     */
    private VideoModule.CameraSource cameraSource;
    /**
     * Stays 0 until a well-formed ZOOMED_CAMERA action arrives, and STOPPED_CAMERA resets it to 0.
     */
    private float                   cameraZoom;
    /**
     * Holds the enum name of the most recent share action, or null before any share action
     * arrives.
     */
    private String                  lastShareAction;


    public boolean isMuted() {
        return isMuted;
    }

    public boolean isFlashEnabled() {
        return isFlashEnabled;
    }

    public boolean isFlashAvailable() {
        return isFlashAvailable;
    }

    public boolean isCameraEnabled() {
        return isCameraEnabled;
    }

    public boolean isCameraPaused() {
        return isCameraPaused;
    }

    public boolean isPlayerEnabled() {
        return isPlayerEnabled;
    }

    public boolean isPlayerPaused() {
        return isPlayerPaused;
    }

    public VideoModule.CameraSource cameraSource() {
        return cameraSource;
    }

    public void cameraSource(VideoModule.CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public float cameraZoom() {
        return cameraZoom;
    }

    /**
     * Only the latest share action counts, so after any share action exactly one of the four
     * isSharing checks is true. While the value is null all four are false, because equals is
     * called on the constant name.
     */
    public boolean isSharingUrl() {
        return DataChannelAction.STARTED_SHARE.name().equals(lastShareAction);
    }

    public boolean isSharingPicture() {
        return DataChannelAction.SELECTED_PICTURE.name().equals(lastShareAction);
    }

    public boolean isSharingPhoto() {
        return DataChannelAction.SELECTED_PHOTO.name().equals(lastShareAction);
    }

    public boolean isSharingScreen() {
        return DataChannelAction.STARTED_SCREENCAST.name().equals(lastShareAction);
    }

    /**
     * Makes isSharingPhoto true right away, before the remote action arrives. Any later share
     * action replaces it.
     */
    public void prepareForSnapshot() {
        lastShareAction = DataChannelAction.SELECTED_PHOTO.name();
    }


    @Override
    public void onDataChannelInbandForward(DataChannelAction action, String arg) {

        switch (action) {

            case STARTED_MUTE:
                isMuted = true;
                break;

            case STOPPED_MUTE:
                isMuted = false;
                break;

            // Turning the light on proves a torch exists, so availability is set as well.
            case STARTED_LIGHT:
                isFlashAvailable = true;
                isFlashEnabled   = true;
                break;

            case STOPPED_LIGHT:
                isFlashEnabled   = false;
                break;

            case TORCH_AVAILABLE:
                isFlashAvailable = true;
                break;

            // Without a torch the light cannot stay on, so the enabled flag is cleared together
            // with availability.
            case TORCH_UNAVAILABLE:
                isFlashAvailable = false;
                isFlashEnabled   = false;
                break;

            // Camera and player exclude each other: starting the camera clears both player flags,
            // and STARTED_PLAYER below does the reverse.
            case STARTED_CAMERA:
                isCameraEnabled  = true;
                isCameraPaused   = false;
                isPlayerEnabled  = false;
                isPlayerPaused   = false;
                break;

            // Stopping the camera also drops torch and zoom. A later STARTED_CAMERA begins without
            // them until TORCH_AVAILABLE or ZOOMED_CAMERA arrives again.
            case STOPPED_CAMERA:
                isCameraEnabled  = false;
                isCameraPaused   = false;
                isFlashAvailable = false;
                isFlashEnabled   = false;
                cameraZoom       = 0;
                break;

            case STARTED_HOLD:
                isCameraPaused   = true;
                break;

            case STOPPED_HOLD:
                isCameraPaused   = false;
                break;

            case STARTED_PLAYER:
                isPlayerEnabled  = true;
                isPlayerPaused   = false;
                isCameraEnabled  = false;
                isCameraPaused   = false;
                break;

            case STOPPED_PLAYER:
                isPlayerEnabled  = false;
                isPlayerPaused   = false;
                break;

            case PAUSED_PLAYER:
                isPlayerPaused   = true;
                break;

            case RESUMED_PLAYER:
                isPlayerPaused   = false;
                break;

            case SETTED_CAMERA_FRONT:
                cameraSource = VideoModule.CameraSource.FRONT;
                break;

            case SETTED_CAMERA_REAR:
                cameraSource = VideoModule.CameraSource.BACK;
                break;

            case ZOOMED_CAMERA:
                // Zoom arrives as a 4-digit hex percentage
                if (null != arg && 4 == arg.length()) {
                    // The arg is parsed as base 16, so "0064" gives 100. A four-character arg
                    // holding a non-hex character makes Integer.valueOf throw
                    // NumberFormatException out of this method. An arg of any other length leaves
                    // the previous zoom in place.
                    final int iZoom = Integer.valueOf(arg, 16);
                    cameraZoom = ViewUtils.intPercentToFloatPercent(iZoom);
                }
                break;

            // All four share kinds fall through to one assignment, so a new share action replaces
            // the previous one rather than adding to it.
            case STARTED_SHARE:
            case SELECTED_PICTURE:
            case SELECTED_PHOTO:
            case STARTED_SCREENCAST:
                lastShareAction = action.name();
                break;

            // Any action not listed above leaves the state unchanged.
            default:
                break;
        }
    }


    public RemoteState() {
    }

    @Override
    public String toString() {
        return "RemoteState{" +
                "isMuted=" + isMuted +
                ", isFlashAvailable=" + isFlashAvailable +
                ", isFlashEnabled=" + isFlashEnabled +
                ", isCameraEnabled=" + isCameraEnabled +
                ", isCameraPaused=" + isCameraPaused +
                ", isPlayerEnabled=" + isPlayerEnabled +
                ", isPlayerPaused=" + isPlayerPaused +
                ", cameraSource=" + cameraSource +
                ", lastShareAction=" + lastShareAction +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false. These writes must stay
        // in exactly the order the Parcel constructor reads them.
        dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFlashAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFlashEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCameraEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCameraPaused ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlayerEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlayerPaused ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cameraSource, flags);
        dest.writeString(this.lastShareAction);
    }

    protected RemoteState(Parcel in) {
        this.isMuted = in.readByte() != 0;
        this.isFlashAvailable = in.readByte() != 0;
        this.isFlashEnabled = in.readByte() != 0;
        this.isCameraEnabled = in.readByte() != 0;
        this.isCameraPaused = in.readByte() != 0;
        this.isPlayerEnabled = in.readByte() != 0;
        this.isPlayerPaused = in.readByte() != 0;
        // Uses the class loader of CameraSource so the value written with writeParcelable can be
        // rebuilt. A null that was written reads back as null.
        this.cameraSource = in.readParcelable(VideoModule.CameraSource.class.getClassLoader());
        this.lastShareAction = in.readString();
    }

    public static final Creator<RemoteState> CREATOR = new Creator<RemoteState>() {
        @Override
        public RemoteState createFromParcel(Parcel source) {
            return new RemoteState(source);
        }

        @Override
        public RemoteState[] newArray(int size) {
            return new RemoteState[size];
        }
    };
}
