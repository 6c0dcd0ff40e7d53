package com.belremex.sdk.android.domain.advancepackage.schedulingdefault;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A company's appointment scheduling defaults. No caller reads any of them yet, so none is kept
 * and every field the server sends is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchedulingDefaults implements Serializable
{
	private static final long serialVersionUID = 2395361418817356170L;
}
