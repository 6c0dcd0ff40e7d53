package com.belremex.sdk.android.domain.assignment;

/**
 * Postal code of the place a vehicle is garaged. No caller reads or writes its value, so it
 * carries none; it is held and passed along as a whole.
 */
public class ZipType
{
}
