/*
 * Places one option inside an OptionGroup: its code, its group code, an ordering number and the
 * OptionGroupItemContent that describes it, plus two selection flags.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;

public class OptionGroupItem implements Serializable {
    private String optionCode;
    private String optionGroupCode;
    /**
     * Defaults to 0 when not set, like the sequence in OptionGroup.
     */
    private int sequence;
    /**
     * May be null until set, so code reading the option's descriptions should check it first.
     */
    private OptionGroupItemContent option;
    /**
     * serverSelected and selected are separate fields with separate setters; changing one never
     * changes the other, and both default to false.
     */
    private boolean serverSelected;
    private boolean selected;


    public OptionGroupItem() {

    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionGroupCode() {
        return optionGroupCode;
    }

    public void setOptionGroupCode(String optionGroupCode) {
        this.optionGroupCode = optionGroupCode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public OptionGroupItemContent getOption() {
        return option;
    }

    public void setOption(OptionGroupItemContent option) {
        this.option = option;
    }

    public boolean isServerSelected() {
        return serverSelected;
    }

    public void setServerSelected(boolean serverSelected) {
        this.serverSelected = serverSelected;
    }

}
