/*
 * Serializable result of an appraiser search holding a list of AppraiserGroup entries, plus a
 * check for whether any group actually contains appraisers.
 */
package com.belremex.sdk.android.domain.advancepackage;

import com.belremex.sdk.android.domain.advancepackage.appraisersearch.AppraiserGroup;

import java.io.Serializable;
import java.util.List;

public class MobileSmartSearchOutput implements Serializable
{
	private static final long serialVersionUID = 2426523941588944841L;
	private List<AppraiserGroup> allAppraisers;

	public List<AppraiserGroup> getAllAppraisers() 
	{
		return allAppraisers;
	}

	public void setAllAppraisers(List<AppraiserGroup> allAppraisers) 
	{
		this.allAppraisers = allAppraisers;
	}
	
    /**
     * Scans groups in order and stops at the first whose appraiser list is non-null and non-empty;
     * for groups [empty, null, [a]] it returns true at index 2, and a null or empty outer list
     * returns false.
     */
    public boolean appraiserGroupsContainAtLeastOneAppraiser()
    {
        boolean theResult = false;
        
        if(allAppraisers != null)
        {
            for(int i = 0; i < allAppraisers.size(); i++)
            {
                if (allAppraisers.get(i).getAppraiser() != null && allAppraisers.get(i).getAppraiser().size() > 0)
                {
                    theResult = true;
                    break;
                }
            }
        }
        
        return theResult;
    }
}
