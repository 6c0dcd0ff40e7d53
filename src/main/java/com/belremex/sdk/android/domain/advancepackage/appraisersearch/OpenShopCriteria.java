package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

/**
 * Criteria for searching open shops by name.
 */
public class OpenShopCriteria {

    private String appraiserName;
    private Boolean phoneticSearch;

    /**
     * Phonetic search starts on, so a caller must set false explicitly to turn it off.
     */
    public OpenShopCriteria() {
        this.phoneticSearch = true;
    }

    /**
     * Gets the value of the appraiserName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAppraiserName() {
        return appraiserName;
    }

    /**
     * Sets the value of the appraiserName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAppraiserName(String value) {
        this.appraiserName = value;
    }

    /**
     * Gets the value of the phoneticSearch property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean getPhoneticSearch() {
        return phoneticSearch;
    }

    /**
     * Sets the value of the phoneticSearch property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setPhoneticSearch(Boolean value) {
        this.phoneticSearch = value;
    }

    @Override
    public String toString() {
        // The printed label says OpenShopCriteriaType, not the class name, so log searches should
        // use that text.
        return "OpenShopCriteriaType [appraiserName=" + appraiserName
                + ", phoneticSearch=" + phoneticSearch + "]";
    }

}
