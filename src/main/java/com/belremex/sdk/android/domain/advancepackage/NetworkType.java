/*
 * Network type filter values: DRP, Open and All.
 */
package com.belremex.sdk.android.domain.advancepackage;

public enum NetworkType 
{
	DRP, Open, All;
}
