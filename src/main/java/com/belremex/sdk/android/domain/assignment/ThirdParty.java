/*
 * Describes the other side's insurer for a claim: the carrier name, that carrier's claim number,
 * and a Policy. The Policy is held by reference, so edits made through getPolicy() show up in this
 * object.
 */
package com.belremex.sdk.android.domain.assignment;

public class ThirdParty
{
    protected String thirdPartyInsuranceCarrierName;
    protected String thirdPartyClaimNumber;

    protected Policy policy;

    public String getThirdPartyInsuranceCarrierName() {return thirdPartyInsuranceCarrierName;}
    public void setThirdPartyInsuranceCarrierName(String value) {thirdPartyInsuranceCarrierName = value;}

    public String getThirdPartyClaimNumber() {return thirdPartyClaimNumber;}
    public void setThirdPartyClaimNumber(String value) {thirdPartyClaimNumber = value;}

    public Policy getPolicy() {return policy;}
    public void setPolicy(Policy value) {policy = value;}
}
