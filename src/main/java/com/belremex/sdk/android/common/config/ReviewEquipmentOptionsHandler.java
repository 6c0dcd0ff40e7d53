/*
 * Contract for fetching equipment options for review, delivered as one EquipmentOptions object or
 * a REST error through OnHandlerCompletion.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface ReviewEquipmentOptionsHandler {
    void getOptions(final OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> onHandlerCompletion) throws Exception;
}
