/*
 * Holds thirteen string fields about a vehicle, its owner's location, an image angle and damage,
 * each through a getter and setter that stores or returns the value unchanged. Four fields use
 * underscore names (owner_state_code, owner_zip, odometer_reading, secondary_damage), and their
 * accessors mirror them, for example getOwner_zip, while the rest use camel case. Any code that
 * maps field or accessor names to keys will see both styles.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class PredictiveMOIRequestOld implements Serializable
{

	private String ssid;
	private String vin;
	private String year;
	private String makeCode;
	private String displayModel;
	private String owner_state_code;
	private String owner_zip;
	/**
	 * imageAngle is free text; nothing limits it to a set of angles.
	 */
	private String imageAngle;
	private String primaryDamageCode;
	private String drivable;
	private String airbagDeployed;
	private String odometer_reading;
	private String secondary_damage;

	public String getSsid()
	{
		return ssid;
	}

	public void setSsid( String ssid )
	{
		this.ssid = ssid;
	}

	public String getVin()
	{
		return vin;
	}

	public void setVin( String vin )
	{
		this.vin = vin;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear( String year )
	{
		this.year = year;
	}

	public String getMakeCode()
	{
		return makeCode;
	}

	public void setMakeCode( String makeCode )
	{
		this.makeCode = makeCode;
	}

	public String getDisplayModel()
	{
		return displayModel;
	}

	/**
	 * The parameter is called model, but it is stored in displayModel and read back by
	 * getDisplayModel; there is no separate model field.
	 */
	public void setDisplayModel( String model )
	{
		this.displayModel = model;
	}

	public String getOwner_state_code()
	{
		return owner_state_code;
	}

	public void setOwner_state_code( String owner_state_code )
	{
		this.owner_state_code = owner_state_code;
	}

	public String getOwner_zip()
	{
		return owner_zip;
	}

	public void setOwner_zip( String owner_zip )
	{
		this.owner_zip = owner_zip;
	}

	public String getImageAngle()
	{
		return imageAngle;
	}

	public void setImageAngle( String imageAngle )
	{
		this.imageAngle = imageAngle;
	}

	public String getPrimaryDamageCode()
	{
		return primaryDamageCode;
	}

	public void setPrimaryDamageCode( String primaryDamageCode )
	{
		this.primaryDamageCode = primaryDamageCode;
	}

	public String getDrivable()
	{
		return drivable;
	}

	public void setDrivable( String drivable )
	{
		this.drivable = drivable;
	}

	public String getAirbagDeployed()
	{
		return airbagDeployed;
	}

	public void setAirbagDeployed( String airbagDeployed )
	{
		this.airbagDeployed = airbagDeployed;
	}

	public String getOdometer_reading()
	{
		return odometer_reading;
	}

	public void setOdometer_reading( String odometer_reading )
	{
		this.odometer_reading = odometer_reading;
	}

	public String getSecondary_damage()
	{
		return secondary_damage;
	}

	public void setSecondary_damage( String secondary_damage )
	{
		this.secondary_damage = secondary_damage;
	}
}
