package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * Address a search or a staff booking starts from. The state is a two-letter code; no field is
 * checked here.
 */
public class AddressInput implements Serializable
{
	private static final long serialVersionUID = 3166204780916514417L;

	private String addressLine;
	private String city;
	private String state;
	private String postalCode;

	public String getAddressLine()
	{
		return addressLine;
	}

	public void setAddressLine(String addressLine)
	{
		this.addressLine = addressLine;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}
}
