/*
 * Carries an appraiser type, an appraiser relationship id and a cccAppraiserId, all as strings,
 * through getters and setters.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class SelectAppraiserRequest implements Serializable
{
	/**
	 * appraiserType is a free-form String here, while SelectSmartAppraiserRequest uses
	 * AppraiserTypeEnum, so this class accepts values outside that enum.
	 */
	private String appraiserType;

	private String appraiserRelationshipId;

	private String cccAppraiserId;


	public String getAppraiserType()
	{
		return appraiserType;
	}

	public void setAppraiserType(String appraiserType)
	{
		this.appraiserType = appraiserType;
	}

	public String getAppraiserRelationshipId()
	{
		return appraiserRelationshipId;
	}

	public void setAppraiserRelationshipId(String appraiserRelationshipId)
	{
		this.appraiserRelationshipId = appraiserRelationshipId;
	}

	public String getCccAppraiserId()
	{
		return cccAppraiserId;
	}

	public void setCccAppraiserId(String cccAppraiserId)
	{
		this.cccAppraiserId = cccAppraiserId;
	}

}
