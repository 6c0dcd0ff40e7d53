/*
 * Callback for a choice between two options, one method per option.
 */
package com.belremex.sdk.android.common.callback;

public interface OnTwoOptions {

    void optionPositive();

    void optionNegative();

}
