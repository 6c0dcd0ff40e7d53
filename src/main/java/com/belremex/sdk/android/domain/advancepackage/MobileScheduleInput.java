package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * Asks for the free appointment slots of one appraiser between two dates. The dates are kept as
 * the text the caller gives; nothing is checked here.
 */
public class MobileScheduleInput implements Serializable
{
	private static final long serialVersionUID = -6571393417436013532L;

	private String code;
	private AppraiserTypeEnum type;
	private String fromDate;
	private String toDate;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public AppraiserTypeEnum getType()
	{
		return type;
	}

	public void setType(AppraiserTypeEnum type)
	{
		this.type = type;
	}

	public String getFromDate()
	{
		return fromDate;
	}

	public void setFromDate(String fromDate)
	{
		this.fromDate = fromDate;
	}

	public String getToDate()
	{
		return toDate;
	}

	public void setToDate(String toDate)
	{
		this.toDate = toDate;
	}
}
