/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): repair facilities and
 * appraisers, appointments, shop reviews and images, appraiser selection and assignments.
 */
package stubs;

final class ShopHandlers {

    private ShopHandlers() {
    }

    static void register(ClaimBackEnd s) {
    }
}
