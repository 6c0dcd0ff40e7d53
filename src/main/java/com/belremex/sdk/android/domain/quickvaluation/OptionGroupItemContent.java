/*
 * Describes one option in full, with its codes and descriptions as plain strings plus two child
 * lists: per-language OptionContentDescription entries and BackFillOptionItem entries.
 * OptionGroupItem holds one of these as its option.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;
import java.util.List;

public class OptionGroupItemContent implements Serializable {
    /**
     * Repeats the code also held on OptionGroupItem; the two are stored separately and nothing
     * keeps them equal.
     */
    private String optionCode;
    private String abbreviationDescription;
    private String description;
    /**
     * Free-form string; no set of allowed values is checked here.
     */
    private String type;
    /**
     * Only a string label; no code here makes options that share it exclude each other.
     */
    private String mutuallyExclusiveGroup;
    private List<OptionContentDescription> optionDescriptions;
    /**
     * Both lists start null, not empty, so callers should check for null before iterating.
     */
    private List<BackFillOptionItem> backFillOptions;

    public OptionGroupItemContent() {

    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getAbbreviationDescription() {
        return abbreviationDescription;
    }

    public void setAbbreviationDescription(String abbreviationDescription) {
        this.abbreviationDescription = abbreviationDescription;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMutuallyExclusiveGroup() {
        return mutuallyExclusiveGroup;
    }

    public void setMutuallyExclusiveGroup(String mutuallyExclusiveGroup) {
        this.mutuallyExclusiveGroup = mutuallyExclusiveGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<OptionContentDescription> getOptionDescriptions() {
        return optionDescriptions;
    }

    public void setOptionDescriptions(List<OptionContentDescription> optionDescriptions) {
        this.optionDescriptions = optionDescriptions;
    }

    public List<BackFillOptionItem> getBackFillOptions() {
        return backFillOptions;
    }

    public void setBackFillOptions(List<BackFillOptionItem> backFillOptions) {
        this.backFillOptions = backFillOptions;
    }

}
