/*
 * Holds a list of shop location ID strings; the explicit null initializer matches the default, so
 * the list starts null.
 */
package com.belremex.sdk.android.domain.quickvaluation;

import java.util.List;

public class QuickValAssignmentRequest {
    private List<String> shopLocationIds = null;

    public List<String> getShopLocationIds() {
        return shopLocationIds;
    }

    public void setShopLocationIds(List<String> shopLocationIds) {
        this.shopLocationIds = shopLocationIds;
    }
}
