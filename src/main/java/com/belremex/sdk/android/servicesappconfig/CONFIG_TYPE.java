/*
 * Enumerates configuration kinds; QE_APP_FEATURE is its only constant.
 */
package com.belremex.sdk.android.servicesappconfig;

public enum CONFIG_TYPE {
    QE_APP_FEATURE
}
