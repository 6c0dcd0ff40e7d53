package com.belremex.sdk.android.domain.moi;

import java.io.Serializable;

/**
 * Source user name part of a PredictiveMOIRequest. No caller fills in its parts yet.
 */
public class MOIRecommendationsSourceUserName implements Serializable {
}
