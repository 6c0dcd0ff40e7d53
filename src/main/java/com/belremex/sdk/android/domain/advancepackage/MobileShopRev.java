/*
 * Serializable record of one shop review: the reviewer's first name, vehicle year and make, review
 * date and type, an integer overall rating with an image reference, and a list of responses.
 * Setters store values as given and getters return them unchanged, so the responses list is shared
 * with whoever set it. toString renders every field for display or logging.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;
import java.util.List;

public class MobileShopRev implements Serializable
{
	private static final long serialVersionUID = -807772672578328132L;
	
	private String vehicleOwnerFirstName;
	private String vehicleYear;
	private String vehicleMake;
    /**
     * Dates are kept as text and never parsed here, so their format is whatever the supplier used.
     */
    private String reviewDate;
    private String reviewType;
    /**
     * Primitive int, so a review whose rating was never set reports 0.
     */
    private int overallRating;
    private String overallRatingImage;
    /**
     * Null until set; a null list is printed as "null" by toString.
     */
    private List<MobileReviewResponse> responses;
    
	public String getVehicleOwnerFirstName() 
	{
		return vehicleOwnerFirstName;
	}
	
	public void setVehicleOwnerFirstName(String vehicleOwnerFirstName) 
	{
		this.vehicleOwnerFirstName = vehicleOwnerFirstName;
	}
	
	public String getVehicleYear() 
	{
		return vehicleYear;
	}
	
	public void setVehicleYear(String vehicleYear)
	{
		this.vehicleYear = vehicleYear;
	}
	
	public String getVehicleMake() 
	{
		return vehicleMake;
	}
	
	public void setVehicleMake(String vehicleMake) 
	{
		this.vehicleMake = vehicleMake;
	}
	
	public String getReviewDate() 
	{
		return reviewDate;
	}
	
	public void setReviewDate(String reviewDate) 
	{
		this.reviewDate = reviewDate;
	}
	
	public String getReviewType() 
	{
		return reviewType;
	}
	
	public void setReviewType(String reviewType) 
	{
		this.reviewType = reviewType;
	}
	
	public int getOverallRating() 
	{
		return overallRating;
	}
	
	public void setOverallRating(int overallRating) 
	{
		this.overallRating = overallRating;
	}
	
	public String getOverallRatingImage() 
	{
		return overallRatingImage;
	}
	
	public void setOverallRatingImage(String overallRatingImage) 
	{
		this.overallRatingImage = overallRatingImage;
	}
	
	public List<MobileReviewResponse> getResponses() 
	{
		return responses;
	}
	
	public void setResponses(List<MobileReviewResponse> responses) 
	{
		this.responses = responses;
	}
	
	/**
	 * Wraps each String field in single quotes and prints unset ones as null, so a fresh instance
	 * yields vehicleOwnerFirstName='null' and overallRating=0; responses are rendered through the
	 * list's own toString.
	 */
	@Override
	public String toString() {
		return "MobileShopRev{" +
				"vehicleOwnerFirstName='" + vehicleOwnerFirstName + '\'' +
				", vehicleYear='" + vehicleYear + '\'' +
				", vehicleMake='" + vehicleMake + '\'' +
				", reviewDate='" + reviewDate + '\'' +
				", reviewType='" + reviewType + '\'' +
				", overallRating=" + overallRating +
				", overallRatingImage='" + overallRatingImage + '\'' +
				", responses=" + responses +
				'}';
	}
}
