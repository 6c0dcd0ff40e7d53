/*
 * Fixed set of time zones, each carrying a zone ID string returned by getTz, such as US_PACIFIC
 * giving "US/Pacific".
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum AppointmentTimeZone 
{
	US_CENTRAL("US/Central"), US_HAWAII("US/Hawaii"),
	US_MOUNTAIN("US/Mountain"), US_PACIFIC("US/Pacific"),
	US_ARIZONA("US/Arizona"), US_ALASKA("US/Alaska"), US_EASTERN("US/Eastern"),
	AMERICA_PUERTO_RICO("America/Puerto_Rico");

	private final String tz;

	public String getTz() {return tz;}

	private AppointmentTimeZone(String tz) 
	{
		this.tz = tz;
	}
}
