package com.belremex.sdk.android.domain.advancepackage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Answer to booking or cancelling an appointment. Callers only need to know that the call
 * succeeded, so no field of the answer is kept and every field the server sends is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileResponse implements Serializable
{
	private static final long serialVersionUID = -3003613904011409128L;
}
