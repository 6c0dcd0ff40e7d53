/*
 * Rental availability values: Onsite, Nearby and Unknown.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum RentalAvailable 
{
	Onsite, Nearby, Unknown;
}
