/*
 * Mutable, serializable record of one vehicle involved in an incident, holding identifiers,
 * descriptive details, damage data and a person count. It is filled either all at once through the
 * seventeen-argument constructor or field by field through setters, and read back through matching
 * getters. No method checks or converts a value, so whatever is stored is returned unchanged.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

import java.io.Serializable;

public class IncidentVehicle implements Serializable
{
	
	private Integer incidentVehicleId;
	/**
	 * Declared as Object, so it holds whatever runtime type the caller or a deserializer supplies,
	 * and readers must cast it themselves.
	 */
	private Object incidentId;
	private String vin;
	private String vehicleOwner;
	private String vehicleMake;
	private String vehicleModel;
	/**
	 * Stored as text, so a year like "2015" is never checked to be numeric or in range.
	 */
	private String vehicleYear;
	/**
	 * This and the other Object-typed fields below accept any value, unlike the String and Integer
	 * fields beside them.
	 */
	private Object vehicleType;
	private Object licensePlateNumber;
	/**
	 * Kept as a String, so the reading carries no numeric validation or unit.
	 */
	private String vehicleOdometer;
	private Object licPlateStCd;
	private Object drivblFlg;
	private Object totLossFlg;
	private Object severity;
	/**
	 * Typed Integer while secondaryImpactPoint is Object, so only this impact point is guaranteed
	 * numeric when set.
	 */
	private Integer primaryImpactPoint;
	private Object secondaryImpactPoint;
	/**
	 * A String rather than a number, so "3" and "three" are stored alike.
	 */
	private String numOfPrsn;

	/**
	 * Leaves every field null so an instance can start empty and be filled through the setters.
	 */
	public IncidentVehicle() {}

	/**
	 * Parameters follow the field declaration order exactly, so swapping two same-typed arguments,
	 * such as vehicleMake and vehicleModel, compiles silently and stores values in the wrong
	 * fields.
	 */
	public IncidentVehicle(Integer incidentVehicleId, Object incidentId,
			String vin, String vehicleOwner, String vehicleMake,
			String vehicleModel, String vehicleYear, Object vehicleType,
			Object licensePlateNumber, String vehicleOdometer,
			Object licPlateStCd, Object drivblFlg, Object totLossFlg,
			Object severity, Integer primaryImpactPoint,
			Object secondaryImpactPoint, String numOfPrsn) 
	{
		this.incidentVehicleId = incidentVehicleId;
		this.incidentId = incidentId;
		this.vin = vin;
		this.vehicleOwner = vehicleOwner;
		this.vehicleMake = vehicleMake;
		this.vehicleModel = vehicleModel;
		this.vehicleYear = vehicleYear;
		this.vehicleType = vehicleType;
		this.licensePlateNumber = licensePlateNumber;
		this.vehicleOdometer = vehicleOdometer;
		this.licPlateStCd = licPlateStCd;
		this.drivblFlg = drivblFlg;
		this.totLossFlg = totLossFlg;
		this.severity = severity;
		this.primaryImpactPoint = primaryImpactPoint;
		this.secondaryImpactPoint = secondaryImpactPoint;
		this.numOfPrsn = numOfPrsn;
	}

	public Integer getIncidentVehicleId() 
	{
		return incidentVehicleId;
	}

	public void setIncidentVehicleId(Integer incidentVehicleId) 
	{
		this.incidentVehicleId = incidentVehicleId;
	}

	public Object getIncidentId() 
	{
		return incidentId;
	}

	public void setIncidentId(Object incidentId) 
	{
		this.incidentId = incidentId;
	}

	public String getVin() 
	{
		return vin;
	}

	public void setVin(String vin) 
	{
		this.vin = vin;
	}

	public String getVehicleOwner() 
	{
		return vehicleOwner;
	}

	public void setVehicleOwner(String vehicleOwner) 
	{
		this.vehicleOwner = vehicleOwner;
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

	public String getVehicleYear() 
	{
		return vehicleYear;
	}

	public void setVehicleYear(String vehicleYear) 
	{
		this.vehicleYear = vehicleYear;
	}

	public Object getVehicleType() 
	{
		return vehicleType;
	}

	public void setVehicleType(Object vehicleType) 
	{
		this.vehicleType = vehicleType;
	}

	public Object getLicensePlateNumber() 
	{
		return licensePlateNumber;
	}

	public void setLicensePlateNumber(Object licensePlateNumber) 
	{
		this.licensePlateNumber = licensePlateNumber;
	}

	public String getVehicleOdometer() 
	{
		return vehicleOdometer;
	}

	public void setVehicleOdometer(String vehicleOdometer) 
	{
		this.vehicleOdometer = vehicleOdometer;
	}

	public Object getLicPlateStCd() 
	{
		return licPlateStCd;
	}

	public void setLicPlateStCd(Object licPlateStCd)
	{
		this.licPlateStCd = licPlateStCd;
	}

	public Object getDrivblFlg() 
	{
		return drivblFlg;
	}

	public void setDrivblFlg(Object drivblFlg) 
	{
		this.drivblFlg = drivblFlg;
	}

	public Object getTotLossFlg() 
	{
		return totLossFlg;
	}

	public void setTotLossFlg(Object totLossFlg) 
	{
		this.totLossFlg = totLossFlg;
	}

	public Object getSeverity() 
	{
		return severity;
	}

	public void setSeverity(Object severity) 
	{
		this.severity = severity;
	}

	public Integer getPrimaryImpactPoint() 
	{
		return primaryImpactPoint;
	}

	public void setPrimaryImpactPoint(Integer primaryImpactPoint) 
	{
		this.primaryImpactPoint = primaryImpactPoint;
	}

	public Object getSecondaryImpactPoint() 
	{
		return secondaryImpactPoint;
	}

	public void setSecondaryImpactPoint(Object secondaryImpactPoint) 
	{
		this.secondaryImpactPoint = secondaryImpactPoint;
	}

	public String getNumOfPrsn() 
	{
		return numOfPrsn;
	}

	public void setNumOfPrsn(String numOfPrsn) 
	{
		this.numOfPrsn = numOfPrsn;
	}
}
