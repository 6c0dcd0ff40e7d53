/*
 * Sort directions: desc and asc, written in lower case.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum SortOrder 
{
	desc,asc;
}
