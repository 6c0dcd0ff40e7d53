/*
 * Wraps a list of OptionSubmitItem entries as selected options; unlike OptionSubmitValueSalvor it
 * carries no claim, company, odometer or vin fields.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;
import java.util.List;

public class OptionSubmitList implements Serializable {
    private List<OptionSubmitItem> selectedOptions;

    public OptionSubmitList() {

    }

    public List<OptionSubmitItem> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(List<OptionSubmitItem> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

}
