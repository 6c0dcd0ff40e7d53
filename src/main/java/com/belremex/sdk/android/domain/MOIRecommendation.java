/*
 * A serializable bean of seven strings: two code-and-description pairs, two further codes and a
 * priority. Each is exposed through plain accessors with no validation or defaults, so unset
 * fields read as null.
 */
package com.belremex.sdk.android.domain;

import java.io.Serializable;

public class MOIRecommendation implements Serializable {
    /**
     * Each code here has a separate Desc field, and the setters update them independently, so
     * keeping a code and its description in step is up to the caller.
     */
    private String custTLCategoryCode;
    private String custTLCategoryCodeDesc;
    /**
     * This and cccMOISuggestionCode have no description field of their own.
     */
    private String cccTotalLossCategoryCode;
    private String custSuggestionCode;
    private String custSuggestionCodeDesc;
    private String cccMOISuggestionCode;
    /**
     * Priority is a String here, and this class has no comparison; compared as text, "10" sorts
     * before "2".
     */
    private String priority;


    public String getCustTLCategoryCode() {
        return custTLCategoryCode;
    }

    public void setCustTLCategoryCode(String custTLCategoryCode) {
        this.custTLCategoryCode = custTLCategoryCode;
    }

    public String getCustTLCategoryCodeDesc() {
        return custTLCategoryCodeDesc;
    }

    public void setCustTLCategoryCodeDesc(String custTLCategoryCodeDesc) {
        this.custTLCategoryCodeDesc = custTLCategoryCodeDesc;
    }

    public String getCccTotalLossCategoryCode() {
        return cccTotalLossCategoryCode;
    }

    public void setCccTotalLossCategoryCode(String cccTotalLossCategoryCode) {
        this.cccTotalLossCategoryCode = cccTotalLossCategoryCode;
    }

    public String getCustSuggestionCode() {
        return custSuggestionCode;
    }

    public void setCustSuggestionCode(String custSuggestionCode) {
        this.custSuggestionCode = custSuggestionCode;
    }

    public String getCustSuggestionCodeDesc() {
        return custSuggestionCodeDesc;
    }

    public void setCustSuggestionCodeDesc(String custSuggestionCodeDesc) {
        this.custSuggestionCodeDesc = custSuggestionCodeDesc;
    }

    public String getCccMOISuggestionCode() {
        return cccMOISuggestionCode;
    }

    public void setCccMOISuggestionCode(String cccMOISuggestionCode) {
        this.cccMOISuggestionCode = cccMOISuggestionCode;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }


}
