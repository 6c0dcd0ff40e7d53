package com.belremex.sdk.android.common.ext;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The VIN check a recognised VIN text must pass: 17 characters without I, O or Q, and the check
 * digit in the 9th place.
 */
public class VinValidatorTest {

    private final VinValidator validator = new VinValidator();

    @Test
    public void vinWithItsCheckDigitPassesWhateverCaseOrDashes() {
        assertTrue(validator.validate("1HGCV1F35JA123456"));
        assertTrue(validator.validate("1hgcv1f3-5ja123456"));
        // a remainder of 10 is written X
        assertTrue(validator.validate("1FTEW1EGXHF318200"));
    }

    @Test
    public void wrongCheckDigitLengthOrLettersFail() {
        assertFalse(validator.validate("1HGCV1F36JA123456"));
        assertFalse(validator.validate("1HGCV1F35JA12345"));
        assertFalse(validator.validate("1HGCV1F35JA1234567"));
        assertFalse(validator.validate("1HGCV1F35JO123456"));
        assertFalse(validator.validate("1HGCV1F35JA12345?"));
        assertFalse(validator.validate((String) null));
    }
}
