/*
 * Holds one option text for one language: the option code it belongs to, a language code and an
 * abbreviated description. OptionGroupItemContent keeps a list of these, so one option can carry
 * several entries, for example one per language code.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;

public class OptionContentDescription implements Serializable {
    private String optionCode;
    private String languageCode;
    private String abbreviationDescription;

    public OptionContentDescription() {

    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getAbbreviationDescription() {
        return abbreviationDescription;
    }

    public void setAbbreviationDescription(String abbreviationDescription) {
        this.abbreviationDescription = abbreviationDescription;
    }
}
