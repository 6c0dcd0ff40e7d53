package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * One event in the history of a claim. No caller reads its parts, so it carries none; the list
 * is held and passed along as a whole.
 */
public class BusinessEvent implements Serializable {
}
