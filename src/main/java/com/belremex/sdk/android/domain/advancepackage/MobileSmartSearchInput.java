/*
 * Serializable bag of search criteria for finding appraisers: claim type, wanted appraiser types,
 * an optional name, an address, sorting, network type, a staff appointment, a claim ID, scheduling
 * window values, a time zone and a radius. Every setter stores its argument as given and every
 * getter returns it, with no checks, so callers must supply values the consumer accepts.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

public class MobileSmartSearchInput implements Serializable
{
	private static final long serialVersionUID = 4940596283217502349L;
	private ClaimType claimType;
	/**
	 * A list, so several appraiser types can be requested at once; null and empty lists are both
	 * stored as given.
	 */
	private List<AppraiserTypeEnum> appraiserType;
	private String appraiserName;
	private AddressInput address;
	private SortType sortType;
	private SortOrder sortOrder;
	private NetworkType networkType;
	private StaffAppointment staffAppointment;
	/**
	 * Primitive long, so an unset claim ID reads as 0 rather than null.
	 */
	private long claimID;
	/**
	 * This and the next three scheduling values are kept as free text and never parsed here, so a
	 * value like "7" for days to search is not checked to be numeric.
	 */
	private String duration;
	private String searchStartDate;
	private String noOfDaysToSearch;
	private String appointmentWindow;
	private AppointmentTimeZone appointmentTimeZone;
	/**
	 * Primitive int that defaults to 0 when never set; no unit or range is enforced here.
	 */
	private int radius;
	
	public ClaimType getClaimType()
	{
		return claimType;
	}

	public void setClaimType(ClaimType claimType)
	{
		this.claimType = claimType;
	}

	public List<AppraiserTypeEnum> getAppraiserType()
	{
		return appraiserType;
	}

	public void setAppraiserType(List<AppraiserTypeEnum> appraiserType)
	{
		this.appraiserType = appraiserType;
	}

	public String getAppraiserName()
	{
		return appraiserName;
	}

	public void setAppraiserName(String appraiserName)
	{
		this.appraiserName = appraiserName;
	}

	public AddressInput getAddress()
	{
		return address;
	}

	public void setAddress(AddressInput address)
	{
		this.address = address;
	}

	public SortType getSortType()
	{
		return sortType;
	}

	public void setSortType(SortType sortType)
	{
		this.sortType = sortType;
	}

	public SortOrder getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public NetworkType getNetworkType()
	{
		return networkType;
	}

	public void setNetworkType(NetworkType networkType)
	{
		this.networkType = networkType;
	}

	public StaffAppointment getStaffAppointment()
	{
		return staffAppointment;
	}

	public void setStaffAppointment(StaffAppointment staffAppointment)
	{
		this.staffAppointment = staffAppointment;
	}
	
	public String getDuration()
	{
	    return duration;
	}
	
	public void setDuration (String duration)
    {
        this.duration = duration;
    }
	
	public String getSearchStartDate()
	{
        return searchStartDate;
    }
	
	public void setSearchStartDate(String searchStartDate)
    {
        this.searchStartDate = searchStartDate;
    }
	
	public String getNoOfDaysToSearch()
    {
        return noOfDaysToSearch;
    }
	
	public void setNoOfDaysToSearch(String noOfDaysToSearch)
    {
        this.noOfDaysToSearch = noOfDaysToSearch;
    }
	
	public String getAppointmentWindow()
    {
        return appointmentWindow;
    }
	
	public void setAppointmentWindow(String appointmentWindow)
    {
        this.appointmentWindow = appointmentWindow;
    }

	public AppointmentTimeZone getAppointmentTimeZone() 
	{
		return appointmentTimeZone;
	}

	public void setAppointmentTimeZone(AppointmentTimeZone appointmentTimeZone) 
	{
		this.appointmentTimeZone = appointmentTimeZone;
	}

	public int getRadius() 
	{
		return radius;
	}

	public void setRadius(int radius) 
	{
		this.radius = radius;
	}

	public long getClaimID() 
	{
		return claimID;
	}

	public void setClaimID(long claimID) 
	{
		this.claimID = claimID;
	}

	/**
	 * Static accessor for the serialization version constant, readable without an instance.
	 */
	public static long getSerialversionuid() 
	{
		return serialVersionUID;
	}
}
