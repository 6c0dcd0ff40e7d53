/*
 * Declares one operation that sends an OptionSubmitList and reports completion through a callback
 * with a Void result or a RESTErrorResponse.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitList;
import com.belremex.sdk.android.rest.RESTErrorResponse;

public interface SubmitEquipmentOptionHandler {
      void submitOptions(OptionSubmitList optionSubmitList, OnHandlerCompletion<Void, RESTErrorResponse> onCompletion) throws Exception;
}
