/*
 * Stores per-call UI and request state as entries in the extras Bundle of the call's parameters,
 * so the state lives as long as that call object. Every accessor goes through extras(call) with a
 * fixed string key. Boolean getters report false and string getters report null when nothing was
 * stored. The pending screencast and location flags are only ever written as true and are cleared
 * by removing the key.
 */
package com.lanmezo.universal.internal.util;

import android.os.Bundle;

import com.lanmezo.universal.internal.proposition.Proposition;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;

public final class CallParameters {

    /**
     * Keys into the call's extras Bundle. Each one is private to this class, so all reads and
     * writes of these entries pass through the methods below.
     */
    private static final String PROPOSITION = "PROPOSITION";
    private static final String SCREENCAST_PROFILE = "SCREENCAST_PROFILE";
    private static final String SCREENCAST_PENDING_REQUEST = "SCREENCAST_PENDING_REQUEST";
    private static final String LOCATION_PENDING_REQUEST = "LOCATION_PENDING_REQUEST";
    private static final String LAST_LOCAL_LOCATION = "LAST_LOCAL_LOCATION";
    private static final String LAST_REMOTE_LOCATION = "LAST_REMOTE_LOCATION";

    private static final String SHARE_PROMPT_DISPLAYED = "SHARE_PROMPT_DISPLAYED";
    private static final String SHARE_PICTURE_GALLERY_DISPLAYED = "SHARE_PICTURE_GALLERY_DISPLAYED";
    private static final String SHARE_VIDEO_GALLERY_DISPLAYED = "SHARE_VIDEO_GALLERY_DISPLAYED";
    private static final String SHARE_VIEW_FINDER_DISPLAYED = "SHARE_VIEW_FINDER_DISPLAYED";

    private static final String SHOW_COLLIMATOR = "SHOW_COLLIMATOR";

    private CallParameters() {
        // nop
    }

    public static void setPendingScreencastRequest(Call call) {
        extras(call).putBoolean(SCREENCAST_PENDING_REQUEST, true);
    }

    /**
     * Reads the Bundle afresh on every call rather than caching it, so every accessor sees the
     * call's current extras.
     */
    private static Bundle extras(Call call) {
        return call.parameters().extras();
    }

    public static boolean isPendingScreencastRequest(Call call) {
        return extras(call).getBoolean(SCREENCAST_PENDING_REQUEST, false);
    }

    /**
     * Removing the key makes isPendingScreencastRequest return false again through its default.
     */
    public static void removePendingScreencastRequest(Call call) {
        extras(call).remove(SCREENCAST_PENDING_REQUEST);
    }

    public static void setPendingLocationRequest(Call call) {
        extras(call).putBoolean(LOCATION_PENDING_REQUEST, true);
    }

    public static boolean isPendingLocationRequest(Call call) {
        return extras(call).getBoolean(LOCATION_PENDING_REQUEST, false);
    }

    public static void removePendingLocationRequest(Call call) {
        extras(call).remove(LOCATION_PENDING_REQUEST);
    }

    public static void setLastLocalLocation(Call call, String location) {
        extras(call).putString(LAST_LOCAL_LOCATION, location);
    }

    public static String getLastLocalLocation(Call call) {
        // Returns null when no local location has been stored for this call.
        return extras(call).getString(LAST_LOCAL_LOCATION, null);
    }

    public static void setLastRemoteLocation(Call call, String location) {
        extras(call).putString(LAST_REMOTE_LOCATION, location);
    }

    public static String getLastRemoteLocation(Call call) {
        return extras(call).getString(LAST_REMOTE_LOCATION, null);
    }

    public static void setSharePromptDisplayed(Call call, boolean displayed) {
        extras(call).putBoolean(SHARE_PROMPT_DISPLAYED, displayed);
    }

    public static boolean isSharePromptDisplayed(Call call) {
        return extras(call).getBoolean(SHARE_PROMPT_DISPLAYED, false);
    }

    public static void setSharePictureGalleryDisplayed(Call call, boolean displayed) {
        extras(call).putBoolean(SHARE_PICTURE_GALLERY_DISPLAYED, displayed);
    }

    public static boolean isSharePictureGalleryDisplayed(Call call) {
        return extras(call).getBoolean(SHARE_PICTURE_GALLERY_DISPLAYED, false);
    }

    public static void setShareVideoGalleryDisplayed(Call call, boolean displayed) {
        extras(call).putBoolean(SHARE_VIDEO_GALLERY_DISPLAYED, displayed);
    }

    public static boolean isShareVideoGalleryDisplayed(Call call) {
        return extras(call).getBoolean(SHARE_VIDEO_GALLERY_DISPLAYED, false);
    }

    public static void setShareViewFinderDisplayed(Call call, boolean displayed) {
        extras(call).putBoolean(SHARE_VIEW_FINDER_DISPLAYED, displayed);
    }

    public static boolean isShareViewFinderDisplayed(Call call) {
        return extras(call).getBoolean(SHARE_VIEW_FINDER_DISPLAYED, false);
    }

    /**
     * The profile is stored as a Serializable and is cast back to the profile type when read.
     */
    public static void setScreencastProfile(Call call, ScreenshareModule.Profile profile) {
        extras(call).putSerializable(SCREENCAST_PROFILE, profile);
    }

    public static ScreenshareModule.Profile getScreencastProfile(Call call) {
        // When no profile was stored, Bundle.get returns null and the SDK's default share profile
        // is used, so this getter never returns null because of a missing entry.
        ScreenshareModule.Profile profile = (ScreenshareModule.Profile) extras(call).get(SCREENCAST_PROFILE);
        return profile != null ? profile : Call.Parameters.DEFAULT_SHARE_PROFILE;
    }

    public static void setPendingProposition(Call call, Proposition proposition) {
        extras(call).putParcelable(PROPOSITION, proposition);
    }

    public static Proposition getPendingProposition(Call call) {
        // Returns null when no proposition is pending.
        return extras(call).getParcelable(PROPOSITION);
    }

    /**
     * Checks only that the key is present. After setPendingProposition(call, null) this returns
     * true, while getPendingProposition returns null.
     */
    public static boolean isPendingProposition(Call call) {
        return extras(call).containsKey(PROPOSITION);
    }

    public static void removePendingProposition(Call call) {
        extras(call).remove(PROPOSITION);
    }

    public static void setShowCollimator(Call call, boolean show) {
        extras(call).putBoolean(SHOW_COLLIMATOR, show);
    }

    public static boolean getShowCollimator(Call call) {
        // Bundle.getBoolean without a default returns false for a missing key, so the collimator
        // is hidden until it is set.
        return extras(call).getBoolean(SHOW_COLLIMATOR);
    }
}
