/*
 * Serializable description of one shop photo with an ID string, a label, and height and width as
 * doubles. It is built empty and filled through setters, or fully through the four-argument
 * constructor, and each accessor passes its value through unchanged.
 */
package com.belremex.sdk.android.domain.advancepackage;

import java.io.Serializable;

public class ShopPhoto implements Serializable
{
	private static final long serialVersionUID = 59958111488968448L;
	
	private String photoUuid;
	private String photoLabel;
	/**
	 * The field name is spelled photoHeigh, and its accessors match that spelling.
	 */
	private double photoHeigh;
	private double photoWidth;
	
	public String getPhotoUuid() 
	{
		return photoUuid;
	}
	
	public void setPhotoUuid(String photoUuid) 
	{
		this.photoUuid = photoUuid;
	}
	
	public String getPhotoLabel() 
	{
		return photoLabel;
	}
	
	public void setPhotoLabel(String photoLabel) 
	{
		this.photoLabel = photoLabel;
	}
	
	public double getPhotoHeigh()
	{
		return photoHeigh;
	}
	
	public void setPhotoHeigh(double photoHeigh) 
	{
		this.photoHeigh = photoHeigh;
	}
	
	public double getPhotoWidth() 
	{
		return photoWidth;
	}
	
	public void setPhotoWidth(double photoWidth) 
	{
		this.photoWidth = photoWidth;
	}
	
	/**
	 * Leaves both strings null and both dimensions at 0.0 until set.
	 */
	public ShopPhoto(){}
	
	/**
	 * Arguments follow field order, so swapping height and width compiles but stores them
	 * transposed.
	 */
	public ShopPhoto(String photoUuid, String photoLabel, double photoHeigh,
			double photoWidth) {
		super();
		this.photoUuid = photoUuid;
		this.photoLabel = photoLabel;
		this.photoHeigh = photoHeigh;
		this.photoWidth = photoWidth;
	}
}
