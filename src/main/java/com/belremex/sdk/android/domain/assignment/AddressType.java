package com.belremex.sdk.android.domain.assignment;

/**
 * Address of a claim contact, loss or vehicle location. No caller reads or writes its parts, so
 * it carries none; it is held and passed along as a whole.
 */
public class AddressType
{
}
