/*
 * Bundles the selected OptionSubmitItem entries with the claim reference, company code, odometer
 * reading and vin that go with them; OptionSubmitList carries the same kind of item list alone.
 */
package com.belremex.sdk.android.domain.salvor;

import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitItem;

import java.io.Serializable;
import java.util.List;

public class OptionSubmitValueSalvor implements Serializable {
    /**
     * Stored by reference: the setter keeps the caller's list, and the getter hands that same list
     * back.
     */
    private List<OptionSubmitItem> selectedOptions;
    private String claimRefId;

    private  String companyCode;
    /**
     * Integer rather than int, so an odometer reading can stay null when not known instead of
     * reading 0.
     */
    private Integer odometer;
    private String vin;

    /**
     * The no-arg constructor leaves every field null.
     */
    public OptionSubmitValueSalvor() {

    }

    public List<OptionSubmitItem> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(List<OptionSubmitItem> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public String getClaimRefId() {
        return claimRefId;
    }

    public void setClaimRefId(String claimRefId) {
        this.claimRefId = claimRefId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public Integer getOdometer() {
        return odometer;
    }

    public void setOdometer(Integer odometer) {
        this.odometer = odometer;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
