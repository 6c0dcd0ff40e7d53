/*
 * Wraps a single AllAppraiser result, null until setAllAppraisers is called.
 */
package com.belremex.sdk.android.domain.accidentadvisor;

public class SearchOutput 
{
	private AllAppraiser allAppraisers;

	public AllAppraiser getAllAppraisers()
	{
		return allAppraisers;
	}

	public void setAllAppraisers(AllAppraiser allAppraisers) 
	{
		this.allAppraisers = allAppraisers;
	}
}
