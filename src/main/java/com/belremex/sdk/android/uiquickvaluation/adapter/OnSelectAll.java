/*
 * Callback for selecting or clearing every item and saving selections.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

public interface OnSelectAll {
    public void selectAll();
    public void unSelectAll();
    public void saveSelections();
}
