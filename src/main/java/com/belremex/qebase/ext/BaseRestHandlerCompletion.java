package com.belremex.qebase.ext;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.rest.RESTErrorResponse;

/**
 * Abstract OnHandlerCompletion whose failure type is RESTErrorResponse.
 */
public abstract class BaseRestHandlerCompletion<Success> implements OnHandlerCompletion<Success, RESTErrorResponse> {

}
