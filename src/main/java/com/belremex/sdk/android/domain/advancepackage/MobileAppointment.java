package com.belremex.sdk.android.domain.advancepackage;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

import java.io.Serializable;

/**
 * An appointment with an appraiser: sent when booking (appraiser code and type, window, the
 * customer's contact and vehicle details, and how the customer wants to be reached) and returned
 * when the booked appointment is fetched, then with the appraiser itself. Start and end are ISO
 * zoned timestamps kept as text.
 */
public class MobileAppointment implements Serializable
{
	private static final long serialVersionUID = 5108279362144823011L;

	private String appraiserCode;
	private AppraiserTypeEnum appraiserType;
	private Appraiser appraiser;
	private String appointmentStartTime;
	private String appointmentEndTime;
	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	private String commPreference;
	private String vehicleYear;
	private String vehicleMake;
	private String vehicleModel;

	public String getAppraiserCode()
	{
		return appraiserCode;
	}

	public void setAppraiserCode(String appraiserCode)
	{
		this.appraiserCode = appraiserCode;
	}

	public AppraiserTypeEnum getAppraiserType()
	{
		return appraiserType;
	}

	public void setAppraiserType(AppraiserTypeEnum appraiserType)
	{
		this.appraiserType = appraiserType;
	}

	public Appraiser getAppraiser()
	{
		return appraiser;
	}

	public void setAppraiser(Appraiser appraiser)
	{
		this.appraiser = appraiser;
	}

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

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getCommPreference()
	{
		return commPreference;
	}

	public void setCommPreference(String commPreference)
	{
		this.commPreference = commPreference;
	}

	public String getVehicleYear()
	{
		return vehicleYear;
	}

	public void setVehicleYear(String vehicleYear)
	{
		this.vehicleYear = vehicleYear;
	}

	public String getVehicleMake()
	{
		return vehicleMake;
	}

	public void setVehicleMake(String vehicleMake)
	{
		this.vehicleMake = vehicleMake;
	}

	public String getVehicleModel()
	{
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel)
	{
		this.vehicleModel = vehicleModel;
	}
}
