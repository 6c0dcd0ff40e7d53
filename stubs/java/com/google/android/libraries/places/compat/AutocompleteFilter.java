/*
 * Stand-in for places-compat's AutocompleteFilter: the served places-compat library (com.google.android.libraries.places:places-compat) is not
 * served here, and the Places service behind it needs a Google API key and network access these
 * machines lack.
 * The country (ISO code) is applied to the Geocoder's answers; Android's Geocoder has no notion of
 * place types, so the type filter is accepted and not applied.
 */
package com.google.android.libraries.places.compat;

public final class AutocompleteFilter {

    public static final int TYPE_FILTER_ADDRESS = 2;

    public static final class Builder {
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }

    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    String country() {
        return country;
    }
}
