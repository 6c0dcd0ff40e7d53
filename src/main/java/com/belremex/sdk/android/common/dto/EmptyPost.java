package com.belremex.sdk.android.common.dto;

import java.io.Serializable;

/**
 * An empty post body.
 */
public class EmptyPost implements Serializable {
}
