/*
 * Appraiser type codes, each paired with a readable description from getDesc, such as DRVI giving
 * "DriveIn".
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum AppraiserTypeEnum 
{
	RF("RepairFacility"),
	STAP("STAFF"),
	DRVI("DriveIn"),
	IA("Independent");

	final String desc;

	private AppraiserTypeEnum(String desc) 
	{
		this.desc = desc;
	}

	public String getDesc() 
	{
		return desc;
	}
}
