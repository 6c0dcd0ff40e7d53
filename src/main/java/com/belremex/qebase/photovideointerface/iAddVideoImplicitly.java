/*
 * Single-method callback receiving a view and a media requirement id.
 */
package com.belremex.qebase.photovideointerface;

import android.view.View;

public interface iAddVideoImplicitly {
    void onImplicitlyAddingVideo(View v, int mediarequirementId);
}
