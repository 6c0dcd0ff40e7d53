/*
 * Forms the top tier of an option tree: a super group code and name over a list of OptionGroup
 * entries, each holding OptionGroupItem entries that point to their OptionGroupItemContent.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;
import java.util.List;

public class EquipmentOptions implements Serializable {
    private String optionSuperGroup;
    private String optionSuperGroupName;
    private List<OptionGroup> optionGroups;

    /**
     * The no-arg constructor leaves all three fields null; callers fill them through the setters.
     */
    public EquipmentOptions() {

    }

    public String getOptionSuperGroup() {
        return optionSuperGroup;
    }

    public void setOptionSuperGroup(String optionSuperGroup) {
        this.optionSuperGroup = optionSuperGroup;
    }

    public String getOptionSuperGroupName() {
        return optionSuperGroupName;
    }

    public void setOptionSuperGroupName(String optionSuperGroupName) {
        this.optionSuperGroupName = optionSuperGroupName;
    }

    public List<OptionGroup> getOptionGroups() {
        return optionGroups;
    }

    public void setOptionGroups(List<OptionGroup> optionGroups) {
        this.optionGroups = optionGroups;
    }
}
