package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * Asks for one shop image by its id; the answer is the raw image bytes.
 */
public class MobileImage implements Serializable
{
	private static final long serialVersionUID = 4630851396741850817L;

	private String uid;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}
}
