/*
 * Holds an appraiser type as AppraiserTypeEnum, plus an appraiser code and a network type string,
 * each with a getter and setter.
 */
package com.belremex.sdk.android.services.rest.request;

import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;

import java.io.Serializable;

public class SelectSmartAppraiserRequest implements Serializable
{
	/**
	 * Java serialization writes enum constants by name, so renaming a constant of
	 * AppraiserTypeEnum stops stored instances from deserializing.
	 */
	private AppraiserTypeEnum appraiserType;

	private String appraiserCode;

	private String networkType;

	public AppraiserTypeEnum getAppraiserType()
	{
		return appraiserType;
	}

	public void setAppraiserType(AppraiserTypeEnum appraiserType)
	{
		this.appraiserType = appraiserType;
	}

	public String getAppraiserCode()
	{
		return appraiserCode;
	}

	public void setAppraiserCode(String appraiserCode)
	{
		this.appraiserCode = appraiserCode;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
