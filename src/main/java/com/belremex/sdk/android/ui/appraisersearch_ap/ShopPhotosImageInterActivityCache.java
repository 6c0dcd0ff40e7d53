/*
 * Package-level static holder that hands lists of photo views from one activity to another without
 * putting them in an Intent. Each list is cleared separately by setting it to null.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import com.belremex.sdk.android.ui.appraisersearch_ap.util.ShopPhotoVisibleImageView;

import java.util.List;

public class ShopPhotosImageInterActivityCache {
    static List<ShopPhotoVisibleImageView> imageCache;
    static List<ShopPhotoVisibleImageView> certificationImageCache;

    static void clearCache() {
        imageCache = null;
    }
    static void clearCertificationImageCache() { certificationImageCache = null; }
}
