package com.belremex.sdk.android.domain.assignment;

/**
 * State code of a registration or driver licence. No caller reads or writes its value, so it
 * carries none; it is held and passed along as a whole.
 */
public class StateCodeType
{
}
