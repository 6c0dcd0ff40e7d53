package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

/**
 * Kind of staff appointment a search asks for and the skills the appraiser must have. The list
 * is stored without copying.
 */
public class StaffAppointment implements Serializable
{
	private static final long serialVersionUID = -4418035436364391766L;

	private String appointmentType;
	private List<String> requiredSkills;

	public String getAppointmentType()
	{
		return appointmentType;
	}

	public void setAppointmentType(String appointmentType)
	{
		this.appointmentType = appointmentType;
	}

	public List<String> getRequiredSkills()
	{
		return requiredSkills;
	}

	public void setRequiredSkills(List<String> requiredSkills)
	{
		this.requiredSkills = requiredSkills;
	}
}
