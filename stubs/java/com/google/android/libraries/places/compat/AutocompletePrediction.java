/*
 * Stand-in for places-compat's AutocompletePrediction: the served places-compat library (com.google.android.libraries.places:places-compat) is not
 * served here, and the Places service behind it needs a Google API key and network access these
 * machines lack.
 * A prediction is one address Android's Geocoder found for the typed text; its place id is
 * "lat,lng" of that address, which the Play Services places stand-in (Places.GeoDataApi) resolves.
 */
package com.google.android.libraries.places.compat;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public class AutocompletePrediction {

    private final String fullText;
    private final String placeId;
    private final String query;

    AutocompletePrediction(String fullText, String placeId, String query) {
        this.fullText = fullText;
        this.placeId = placeId;
        this.query = query;
    }

    /** The full address, with matchStyle applied to each part that matches the typed text. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null && query != null && !query.isEmpty()) {
            String lower = fullText.toLowerCase(Locale.ROOT);
            String match = query.toLowerCase(Locale.ROOT);
            for (int at = lower.indexOf(match); at >= 0; at = lower.indexOf(match, at + match.length())) {
                text.setSpan(CharacterStyle.wrap(matchStyle), at, at + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public String getPlaceId() {
        return placeId;
    }
}
