package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * Address block of an appraiser search result. No caller reads its parts, so it carries none;
 * it is held and passed along as a whole.
 */
public class CccAddressResponse implements Serializable {
}
