package com.belremex.sdk.android.services.crypto;

/**
 * The {@link com.belremex.sdk.android.services.crypto.EncryptionService} interface indicates that the implementor
 * can encrypt and/or decrypt data.
 */
public interface EncryptionService {
}
