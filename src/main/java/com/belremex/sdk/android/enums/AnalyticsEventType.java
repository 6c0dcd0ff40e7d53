/*
 * Lists the analytics event kinds, each tied to a fixed description string that the constructor
 * stores and getDesc returns. Callers send the description rather than the constant, so renaming a
 * constant leaves the sent text unchanged.
 */
package com.belremex.sdk.android.enums;

public enum AnalyticsEventType {
    /**
     * Descriptions do not follow one naming pattern. For example, RETAKE_PHOTO sends "Retake",
     * RETAKE_PHOTOS_BUTTON_SUMMARY sends "RETAKE_PHOTOS" and INSPECTION_SUBMIT sends
     * "Inspection_submit", so use getDesc instead of deriving text from name().
     */
    NULL("")
            ,HELP_OVERLAY("HelpOverlay")
            ,INFO_ICON("InfoIcon")
            ,VIDEO("Video")
            ,FLASH_CHANGE("FlashChange")
            ,LOG_IN("Login")
            ,SUMMARY("Summary")
            ,FAIL("Fail")
            ,SCREEN("Screen")
            ,SUCCESS("Success")
            ,HAMBURGER_CLICK("HamburgerClick")
            ,HAMBURGER_MENU("HamburgerMenu")
            ,DURATION("Duration")
            ,RETAKE_PHOTO("Retake")
            ,VIDEO_RECORDING_THREE_D_VIDEO("VideoRecording_ThreeDVideo")
            ,POI_NOTSELECTED("POI_NotSelected")
            ,POI_SELECTED("POI_Selected")
            ,VINSCAN("VinScan")
            ,VINSCANNED("Vin_Scanned")
            ,MANUALLY_TYPED("ManuallyTyped")
            ,QR_SCANNED("QR_Scanned")
            ,RETAKE_PHOTOS_BUTTON_SUMMARY("RETAKE_PHOTOS")
            ,REVIEW_MEDIA_UPLOAD("Review_Media_Upload")
            ,REVIEWPHOTOS("ReviewPhotos")
            ,REVIEW_PHOTO("Review_Photo")
            ,CONFIRM_VEHICLE("Confirm_Vehicle")
            ,CAMERA_AUTHORIZED("Camera_Authorized")
            ,CAMERA_DENIED("Camera_Denied")
            ,LOCATION_AUTHORIZED("Location_Authorized")
            ,LOCATION_DENIED("Location_Denied")
            ,MICROPHONE_AUTHORIZED("Microphone_Authorized")
            ,MICROPHONE_DENIED("Microphone_Denied")
            ,PUSHPERMISSION_APPROVED("PushPermission_Approved")
            ,PUSHPERMISSION_DENIED("PushPermission_Denied")
            ,PHOTO_CAPTURE("PhotoCapture")
            ,REVIEWRETAKE("ReviewRetake")
            ,USEPHOTO("UsePhoto")
            ,QUICKVALUATION_START("QuickValuation_Start")
            ,NOTVISIBLE_CLICKED_SELECT("NotVisible_Clicked_Select")
            ,NOTVISIBLE_CLICKED_NOTSELECT("NotVisible_Clicked_NotSelect")
            ,CONDITIONPHOTOS_DONE("ConditionPhotos_Done")
            ,SAVE("Save")
            ,INSPECTION_SUBMIT("Inspection_submit")
    ;

    /**
     * Set once per constant by the constructor; there is no setter, so each constant keeps the
     * text given in its declaration.
     */
    private String desc;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    AnalyticsEventType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
