/*
 * A serializable recommendation whose identity rests on three fields. equals and hashCode use
 * priority, suggestion and totalLossCategory, with null strings treated as empty, while compareTo
 * orders by priority alone. The other string fields carry data but affect neither equality nor
 * ordering.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class PredictiveMOIRecommendation implements Serializable, Comparable<PredictiveMOIRecommendation> {

	/**
	 * This is fixed at 1. A stream written under one value fails with InvalidClassException
	 * against a class declaring another, so keep it for compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int priority is the sole key for compareTo, with lower values sorting first.
	 */
	private int priority;
	private String totalLossCategory;
	private String suggestion;
	private String appraiserDistance;
	private String ruleID;
	private String stdTLCategoryCode;
	private String stdMOISuggestionCode;
	private String suggestionCodeDescription;
	private String totalLossCategoryCodeDescription;
	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getTotalLossCategory() {
		return totalLossCategory;
	}
	public void setTotalLossCategory(String totalLossCategory) {
		this.totalLossCategory = totalLossCategory;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public String getTotalLossCategoryCodeDescription() {
		return totalLossCategoryCodeDescription;
	}
	public void setTotalLossCategoryCodeDescription(String totalLossCategoryCodeDescription) {
		this.totalLossCategoryCodeDescription = totalLossCategoryCodeDescription;
	}
	
	public String toString(){
		return "";
	}
	public String getAppraiserDistance() {
		return appraiserDistance;
	}
	public void setAppraiserDistance(String appraiserDistance) {
		this.appraiserDistance = appraiserDistance;
	}
	public String getRuleID() {
		return ruleID;
	}
	public void setRuleID(String ruleID) {
		this.ruleID = ruleID;
	}
	public String getStdMOISuggestionCode() {
		return stdMOISuggestionCode;
	}
	public void setStdMOISuggestionCode(String stdMOISuggestionCode) {
		this.stdMOISuggestionCode = stdMOISuggestionCode;
	}
	public String getStdTLCategoryCode() {
		return stdTLCategoryCode;
	}
	public void setStdTLCategoryCode(String stdTLCategoryCode) {
		this.stdTLCategoryCode = stdTLCategoryCode;
	}
	public String getSuggestionCodeDescription() {
		return suggestionCodeDescription;
	}
	public void setSuggestionCodeDescription(String suggestionCodeDescription) {
		this.suggestionCodeDescription = suggestionCodeDescription;
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Example: priority 1 against 3 gives -1, and 3 against 1 gives 1. Equal priorities with
	 * different suggestions compare as 0 while equals returns false, so a TreeSet keeps only the
	 * first one added.
	 */
	@Override
	public int compareTo(PredictiveMOIRecommendation another) {
		if(this.getPriority() == another.getPriority())return 0;
		if(this.getPriority() < another.getPriority()){
			return -1;
		}else{
			return 1;
		}
		
		
	}
	
	@Override 
	public boolean equals(Object pmr) {
		
		// instanceof is false for null, so equals(null) returns false; instances of subclasses
		// also pass this check.
		if (!(pmr instanceof PredictiveMOIRecommendation))
			return false;
		else {
			PredictiveMOIRecommendation otherPMR = (PredictiveMOIRecommendation) pmr;
			// Null fields on either object are treated as "" for comparison, without changing either object.
			String otherSuggestion = otherPMR.getSuggestion() == null ? "" : otherPMR.getSuggestion();
			String otherCategory = otherPMR.getTotalLossCategory() == null ? "" : otherPMR.getTotalLossCategory();
			String thisSuggestion = this.getSuggestion() == null ? "" : this.getSuggestion();
			String thisCategory = this.getTotalLossCategory() == null ? "" : this.getTotalLossCategory();
			// ruleID, appraiserDistance and the code and description fields play no part here, so
			// objects that differ only in those fields are equal.
			return (this.getPriority() == otherPMR.getPriority() && thisSuggestion.equals(otherSuggestion) && thisCategory.equals(otherCategory));
		}
		
	}
	
	@Override
	public int hashCode(){
		// Treats null fields as "" without changing this object's state.
		String thisSuggestion = this.getSuggestion() == null ? "" : this.getSuggestion();
		String thisCategory = this.getTotalLossCategory() == null ? "" : this.getTotalLossCategory();
		
		// This uses the same null-to-empty mapping as equals, so equal objects hash alike.
		// Example: priority 2 with both strings null gives 62, because the empty string hashes to
		// 0; int overflow simply wraps.
		return (this.getPriority() * 31) + thisSuggestion.hashCode() + thisCategory.hashCode();
	}
}
