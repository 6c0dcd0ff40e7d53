package com.belremex.sdk.android.services.rest.request;

import java.io.Serializable;

/**
 * Identity token carried by a GetSessionRequest. No caller builds one or reads its parts.
 */
public class IdentityToken implements Serializable {
}
