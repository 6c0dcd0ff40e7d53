package com.belremex.qebase.consent;

/**
 * Consent checks against the latest server TOU and PP versions; results always arrive through the
 * callback.
 */
interface ConsentOperations {

    /**
     * Determines if a user needs to consent to a TOU or PP document.
     *
     * @param claim The claim for which the user needs to consent for
     * @param language      Denotes the language we need to determine consent for.
     * @param callback      callback that will be notified when the validation has occurred.
     */
    void validateConsentForClaim(String claim, String language, final ConsentController.ConsentValidationCallback callback);


    /**
     * Determines if a user needs to consent to a TOU or PP document.
     *
     * @param claim The claim for which the user needs to consent for
     * @param callback      callback that will be notified when the validation has occurred.
     */
    void validateEngConsentForClaim(String claim, final ConsentController.ConsentValidationCallback callback);

    /**
     * Determines if a user needs to consent to a TOU or PP document.
     *
     * @param claim The claim for which the user needs to consent for
     * @param callback callback that will be notified when the validation has occurred.
     */
    void validateEspConsentForClaim(String claim, final ConsentController.ConsentValidationCallback callback);
}
