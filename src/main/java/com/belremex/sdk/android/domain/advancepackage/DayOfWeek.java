/*
 * The seven days of the week with SUNDAY first, so SUNDAY has ordinal 0 and SATURDAY 6.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum DayOfWeek 
{
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;
}
