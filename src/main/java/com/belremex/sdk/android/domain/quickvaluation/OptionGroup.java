/*
 * Middle tier of the option tree under EquipmentOptions: a group code, its parent super group
 * code, a name, an ordering number and the OptionGroupItem entries in the group.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;
import java.util.List;

public class OptionGroup implements Serializable {
    private String optionGroupCode;
    /**
     * Refers back to the parent by code only; nothing here checks that it matches the enclosing
     * EquipmentOptions.getOptionSuperGroup().
     */
    private String optionSuperGroupCode;
    private String optionGroupName;
    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    private int sequence;
    private List<OptionGroupItem> options;

    public String getOptionGroupCode() {
        return optionGroupCode;
    }

    public void setOptionGroupCode(String optionGroupCode) {
        this.optionGroupCode = optionGroupCode;
    }

    public String getOptionSuperGroupCode() {
        return optionSuperGroupCode;
    }

    public void setOptionSuperGroupCode(String optionSuperGroupCode) {
        this.optionSuperGroupCode = optionSuperGroupCode;
    }

    public String getOptionGroupName() {
        return optionGroupName;
    }

    public void setOptionGroupName(String optionGroupName) {
        this.optionGroupName = optionGroupName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<OptionGroupItem> getOptions() {
        return options;
    }

    public void setOptions(List<OptionGroupItem> options) {
        this.options = options;
    }

}
