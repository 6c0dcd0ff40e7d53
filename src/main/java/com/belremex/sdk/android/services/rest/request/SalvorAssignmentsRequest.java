/*
 * Wraps a single boxed Long yard number. Null means the value is unset, and unboxing a null into
 * long throws NullPointerException.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

public class SalvorAssignmentsRequest implements Serializable{

    private Long yardNumber;

    public Long getYardNumber() {
        return yardNumber;
    }

    public void setYardNumber(Long yardNumber) {
        this.yardNumber = yardNumber;
    }
}
