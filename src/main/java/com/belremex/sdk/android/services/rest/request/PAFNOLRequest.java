/*
 * Collects thirteen string fields describing a claim reference, a vehicle and its damage, each
 * reached through a matching getter and setter with no checks or conversion. Values that look
 * boolean or numeric, such as drivable, airbagDeployed, year and odometerReading, are all kept as
 * text. PAFNOLRequestWithoutClaimID declares the same fields minus claimReferenceId, but the two
 * share no type, so a field added to one must be added to the other by hand.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class PAFNOLRequest implements Serializable
{

	private String claimReferenceId;
	private String ssid;
	private String vin;
	private String year;
	private String makeDescription;
	private String model;
	private String ownerZip;
	private String primaryDamageCode;
	private String drivable;
	private String airbagDeployed;
	private String odometerReading;
	private String secondaryDamage;
	private String trim;

	public String getClaimReferenceId()
	{
		return claimReferenceId;
	}

	public void setClaimReferenceId( String claimReferenceId )
	{
		this.claimReferenceId = claimReferenceId;
	}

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

	public String getMakeDescription()
	{
		return makeDescription;
	}

	/**
	 * The parameter is named makeCode, but its value is stored in makeDescription and read back by
	 * getMakeDescription.
	 */
	public void setMakeDescription( String makeCode )
	{
		this.makeDescription = makeCode;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel( String model )
	{
		this.model = model;
	}

	public String getOwnerZip()
	{
		return ownerZip;
	}

	public void setOwnerZip( String ownerZip )
	{
		this.ownerZip = ownerZip;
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

	public String getOdometerReading()
	{
		return odometerReading;
	}

	/**
	 * The reading is stored as given and never parsed, so a value such as "12,500" stays exactly
	 * that string.
	 */
	public void setOdometerReading( String odometerReading )
	{
		this.odometerReading = odometerReading;
	}

	public String getSecondaryDamage()
	{
		return secondaryDamage;
	}

	public void setSecondaryDamage( String secondaryDamage )
	{
		this.secondaryDamage = secondaryDamage;
	}

	public String getTrim()
	{
		return trim;
	}

	public void setTrim( String trim )
	{
		this.trim = trim;
	}
}
