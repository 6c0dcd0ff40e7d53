package com.belremex.sdk.android.uiquickvaluation.activity;

import com.belremex.sdk.android.photocapturelocalstorage.QELocalStorageRetakePhotoLandscapeActivity;

/**
 * Landscape photo retake screen.
 * Extends QELocalStorageRetakePhotoLandscapeActivity.
 */

public class QvLsRetakePhotoLandscapeActivity extends QELocalStorageRetakePhotoLandscapeActivity {

}
