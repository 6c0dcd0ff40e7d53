package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * Address of an appraiser in a business event. No caller reads its parts, so it carries none;
 * it is held and passed along as a whole.
 */
public class Address implements Serializable {
}
