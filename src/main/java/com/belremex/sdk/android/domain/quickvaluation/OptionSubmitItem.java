/*
 * Pairs an option code with a consumer flag string; OptionSubmitList and OptionSubmitValueSalvor
 * both hold lists of these as their selected options.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.io.Serializable;

public class OptionSubmitItem implements Serializable {
    private String code;
    private String consumerFlag;

    public OptionSubmitItem() {

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConsumerFlag() {
        return consumerFlag;
    }

    public void setConsumerFlag(String consumerFlag) {
        this.consumerFlag = consumerFlag;
    }

}
