package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class PredictiveMOIRecommendation implements Serializable, Comparable<PredictiveMOIRecommendation> {

	private static final long serialVersionUID = 1L;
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
	
	/**
	 * Returns an empty string, so log output shows no field values.
	 */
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
	
	@Override
	public int compareTo(PredictiveMOIRecommendation another) {
		// Sorts by priority alone, lowest first; a null argument throws NullPointerException.
		if(this.getPriority() == another.getPriority())return 0;
		if(this.getPriority() < another.getPriority()){
			return -1;
		}else{
			return 1;
		}
		
		
	}
	
	@Override 
	public boolean equals(Object pmr) {
		
		// Also false for null. Equality uses priority, suggestion and total loss category only,
		// matching hashCode.
		if (!(pmr instanceof PredictiveMOIRecommendation))
			return false;
		else {
			PredictiveMOIRecommendation otherPMR = (PredictiveMOIRecommendation) pmr;
			// This replaces null fields on the other object with "" as a side effect of comparing.
			if(otherPMR.getSuggestion() == null )otherPMR.setSuggestion("");
			if(otherPMR.getTotalLossCategory() == null )otherPMR.setTotalLossCategory("");
			// If this object's suggestion or category is still null, this line throws
			// NullPointerException.
			return (this.getPriority() == otherPMR.getPriority() && this.getSuggestion().equals(otherPMR.getSuggestion()) && this.getTotalLossCategory().equals(otherPMR.getTotalLossCategory()));
		}
		
	}
	
	@Override
	public int hashCode(){
		// Writes "" into null fields of this object, so hashing changes its state.
		if(this.getSuggestion() == null )this.setSuggestion("");
		if(this.getTotalLossCategory() == null )this.setTotalLossCategory("");
		
		// Example: priority 2 with "" and "" gives 62 + 0 + 0 = 62.
		return (this.getPriority() * 31) + this.getSuggestion().hashCode() + this.getTotalLossCategory().hashCode();
	}
}
