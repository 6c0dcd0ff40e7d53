package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a shop's schedule: the day as an ISO zoned timestamp and its free time slots. The
 * list is null until set and is stored without copying.
 */
public class AppointmentDate implements Serializable
{
	private static final long serialVersionUID = 8427713870912442570L;

	private String date;
	private List<AppointmentTimeSlot> appointmentTimeSlots;

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public List<AppointmentTimeSlot> getAppointmentTimeSlots()
	{
		return appointmentTimeSlots;
	}

	public void setAppointmentTimeSlots(List<AppointmentTimeSlot> appointmentTimeSlots)
	{
		this.appointmentTimeSlots = appointmentTimeSlots;
	}
}
