/*
 * Serializable wrapper for a schedule's list of AppointmentDate entries; the list reference is
 * stored and returned as given and is null until set.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

public class MobileScheuleOutput implements Serializable
{
	private static final long serialVersionUID = -2151458711807897885L;
	private List<AppointmentDate> days;

	public List<AppointmentDate> getDays() 
	{
		return days;
	}

	public void setDays(List<AppointmentDate> days) 
	{
		this.days = days;
	}
}
