package com.belremex.sdk.android.domain.assignment;

/**
 * One phone or fax number of a contact. No caller reads or writes its parts, so it carries
 * none; it is held and passed along as a whole.
 */
public class TelephoneType
{
}
