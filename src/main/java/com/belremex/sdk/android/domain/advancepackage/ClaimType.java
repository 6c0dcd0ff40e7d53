/*
 * Two claim type codes, VE and MC, used as search input.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum ClaimType 
{
	VE, MC;
}
