/*
 * Mutable record of one claim with identifiers, a company code, VIN, an opened timestamp, a
 * numeric status, a last name and a record date. Plain getters and setters move each value in and
 * out unchanged, except the record date, which is copied on the way in.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.util.Date;

public class Claims
{
	private static final long serialVersionUID = 1L;
	long dlClmFolderID;
	String compressedClaimRefID;
	String compCode;
	String vin;
	/**
	 * Held as a primitive long, so an unset value reads as 0 rather than null.
	 */
	long dateOpened;
	/**
	 * Primitive int, so an unset status reads as 0.
	 */
	int claimStatus;
	String lastName;
	Date recDt;

	public long getDlClmFolderID() {
		return dlClmFolderID;
	}

	public void setDlClmFolderID(long dlClmFolderID) {
		this.dlClmFolderID = dlClmFolderID;
	}

	public String getCompressedClaimRefID() {
		return compressedClaimRefID;
	}

	public void setCompressedClaimRefID(String compressedClaimRefID) {
		this.compressedClaimRefID = compressedClaimRefID;
	}

	public String getCompCode() {
		return compCode;
	}

	public void setCompCode(String compCode) {
		 this.compCode = compCode;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public long getDateOpened() {
		return dateOpened;
	}

	public void setDateOpened(long dateOpened) {
		this.dateOpened = dateOpened;
	}

	public int getClaimStatus() {
		return claimStatus;
	}

	public void setClaimStatus(int claimStatus) {
		this.claimStatus = claimStatus;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Date getRecDt() {
		return recDt;
	}

	/**
	 * Stores a fresh Date with the same time value, so later changes to the caller's Date do not
	 * alter this claim; a null argument stays null.
	 */
	public void setRecDt(Date d) {
		this.recDt = DateUtil.copy(d);
	}
}
