/*
 * Records two answers about an earlier estimate: whether one exists and whether it was paid. Each
 * is a free String; no set of allowed values is checked here.
 */
package com.belremex.sdk.android.domain.assignment;

public class PreviousEstimate
{
    protected String previousEstimateExists;
    protected String previousEstimatePaid;

    public String getPreviousEstimateExists() {return previousEstimateExists;}
    public void setPreviousEstimateExists(String value) {previousEstimateExists = value;}

    public String getPreviousEstimatePaid() {return previousEstimatePaid;}
    public void setPreviousEstimatePaid(String value) {previousEstimatePaid = value;}
}
