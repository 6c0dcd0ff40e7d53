/*
 * Gathers identifiers (request id, insurance company code, claim reference id, branch code), three
 * nested domain objects for the vehicle, its damage and a source user name, several string fields
 * and an array of custom fields. Each member is reached through its own getter and setter, with no
 * defaults, checks or conversions, so any member that is not set stays null.
 */
package com.belremex.sdk.android.services.rest.request;

import com.belremex.sdk.android.domain.moi.MOIRecommendationsRequestVehicle;
import com.belremex.sdk.android.domain.moi.MOIRecommendationsSourceUserName;
import com.belremex.sdk.android.domain.moi.MOIRecommendationsVehicleDamage;

import java.io.Serializable;

public class PredictiveMOIRequest implements Serializable
{

	private String requestId;
	private String insuranceCompanyCode;
	private String claimReferenceId;
	private String claimOfficeBranchCode;
	/**
	 * The nested objects are held by reference. For Java serialization of this object to succeed,
	 * any non-null MOIRecommendationsRequestVehicle, MOIRecommendationsVehicleDamage and
	 * MOIRecommendationsSourceUserName must themselves be serializable.
	 */
	private MOIRecommendationsRequestVehicle vehicle;
	private MOIRecommendationsVehicleDamage vehicleDamage;
	private String partyKind;
	/**
	 * liabilityConfirmed, intentToRepair, rentalInUse and injuries are Strings, so any text, empty
	 * or null is accepted; this class enforces no fixed set of values.
	 */
	private String liabilityConfirmed;
	private String severity;
	private String intentToRepair;
	private String rentalInUse;
	private String injuries;
	private MOIRecommendationsSourceUserName sourceUserName;
	private String[] customFields;


	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getInsuranceCompanyCode() {
		return insuranceCompanyCode;
	}

	public void setInsuranceCompanyCode(String insuranceCompanyCode) {
		this.insuranceCompanyCode = insuranceCompanyCode;
	}

	public String getClaimReferenceId()
	{
		return claimReferenceId;
	}

	public void setClaimReferenceId( String claimReferenceId )
	{
		this.claimReferenceId = claimReferenceId;
	}

	public String getClaimOfficeBranchCode() {
		return claimOfficeBranchCode;
	}

	public void setClaimOfficeBranchCode(String claimOfficeBranchCode) {
		this.claimOfficeBranchCode = claimOfficeBranchCode;
	}

	public MOIRecommendationsRequestVehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(MOIRecommendationsRequestVehicle vehicle) {
		this.vehicle = vehicle;
	}

	public MOIRecommendationsVehicleDamage getVehicleDamage() {
		return vehicleDamage;
	}

	public void setVehicleDamage(MOIRecommendationsVehicleDamage vehicleDamage) {
		this.vehicleDamage = vehicleDamage;
	}

	public String getPartyKind() {
		return partyKind;
	}

	public void setPartyKind(String partyKind) {
		this.partyKind = partyKind;
	}

	public String getLiabilityConfirmed() {
		return liabilityConfirmed;
	}

	public void setLiabilityConfirmed(String liabilityConfirmed) {
		this.liabilityConfirmed = liabilityConfirmed;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getIntentToRepair() {
		return intentToRepair;
	}

	public void setIntentToRepair(String intentToRepair) {
		this.intentToRepair = intentToRepair;
	}

	public String getRentalInUse() {
		return rentalInUse;
	}

	public void setRentalInUse(String rentalInUse) {
		this.rentalInUse = rentalInUse;
	}

	public String getInjuries() {
		return injuries;
	}

	public void setInjuries(String injuries) {
		this.injuries = injuries;
	}

	public MOIRecommendationsSourceUserName getSourceUserName() {
		return sourceUserName;
	}

	public void setSourceUserName(MOIRecommendationsSourceUserName sourceUserName) {
		this.sourceUserName = sourceUserName;
	}

	/**
	 * The array itself is returned, not a copy, so writes into the returned array change what this
	 * object holds.
	 */
	public String[] getCustomFields() {
		return customFields;
	}

	/**
	 * The caller's array is kept by reference, so changing it after this call also changes this
	 * object's contents.
	 */
	public void setCustomFields(String[] customFields) {
		this.customFields = customFields;
	}
}
