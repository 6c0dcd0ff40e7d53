package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * Asks for one page of a shop's reviews. The page number is sent as text, starting at "1".
 */
public class MobileShopReviewRequest implements Serializable
{
	private static final long serialVersionUID = -2893541163427470512L;

	private String code;
	private String page;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}
}
