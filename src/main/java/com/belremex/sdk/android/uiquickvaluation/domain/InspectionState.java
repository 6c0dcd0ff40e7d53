/*
 * The three states an inspection moves through, in declared order.
 */
package com.belremex.sdk.android.uiquickvaluation.domain;

public enum InspectionState {
   NEW,
   IN_PROGRESS,
   SUBMITTED;
}
