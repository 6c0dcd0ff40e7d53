package com.belremex.sdk.android.services.callback;

import com.belremex.sdk.android.services.rest.response.ContentResponse;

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
public interface NitroRequestCallback<Success> extends ServiceRequestCallback<ContentResponse<Success>, ContentResponse<String>> {

}
