package com.belremex.sdk.android.uiquickvaluation.domain;

/**
 * One condition inside a ConditionsGroup; the expandable list shows its inflated row as is.
 */
public class ConditionItem {
}
