package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

/**
 * One answer inside a shop review: the question, its value (a number for a rating, otherwise
 * text such as "Yes") and an optional comment.
 */
public class MobileReviewResponse implements Serializable
{
	private static final long serialVersionUID = 6263178447339711962L;

	private String question;
	private String responseValue;
	private String responseText;

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getResponseValue()
	{
		return responseValue;
	}

	public void setResponseValue(String responseValue)
	{
		this.responseValue = responseValue;
	}

	public String getResponseText()
	{
		return responseText;
	}

	public void setResponseText(String responseText)
	{
		this.responseText = responseText;
	}

	@Override
	public String toString() {
		return "MobileReviewResponse{" +
				"question='" + question + '\'' +
				", responseValue='" + responseValue + '\'' +
				", responseText='" + responseText + '\'' +
				'}';
	}
}
