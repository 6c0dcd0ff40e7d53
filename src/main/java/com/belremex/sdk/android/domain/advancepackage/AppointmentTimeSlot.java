package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * One free slot of a schedule day. Start and end are ISO zoned timestamps kept as text.
 */
public class AppointmentTimeSlot implements Serializable
{
	private static final long serialVersionUID = -1920424542187339212L;

	private String appointmentStartTime;
	private String appointmentEndTime;

	public String getAppointmentStartTime()
	{
		return appointmentStartTime;
	}

	public void setAppointmentStartTime(String appointmentStartTime)
	{
		this.appointmentStartTime = appointmentStartTime;
	}

	public String getAppointmentEndTime()
	{
		return appointmentEndTime;
	}

	public void setAppointmentEndTime(String appointmentEndTime)
	{
		this.appointmentEndTime = appointmentEndTime;
	}
}
