package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.rest.RESTErrorResponse;

/**
 * Specific implementation of the {@link ServiceRequestCallback} interface.
 * This callback interface defines the following:
 * <li>
 * Success - a type that represents the object that is successfully de-serialized from
 * a synchronous or asynchronous response</li>
 * <li>
 * Failure - a type that represents the object that will be created when a failure
 * of any type occurs.
 * </li>
 *
 */
public interface CCCAPIRequestCallback<Success> extends ServiceRequestCallback<Success, RESTErrorResponse> {

}
