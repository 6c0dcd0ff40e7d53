package com.belremex.sdk.android.domain.moi;

import java.io.Serializable;

/**
 * Vehicle part of a PredictiveMOIRequest. No caller fills in its parts yet.
 */
public class MOIRecommendationsRequestVehicle implements Serializable {
}
