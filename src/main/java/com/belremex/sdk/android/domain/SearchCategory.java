package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * Where an appraiser search looks. No caller reads or writes its parts, so it carries none; it
 * is held and passed along as a whole.
 */
public class SearchCategory implements Serializable {
}
