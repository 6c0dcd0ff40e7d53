package com.belremex.sdk.android.ui.appraisersearch_ap.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps US state and territory names, as the geocoder reports them, to their two-letter postal
 * codes.
 */
public class StateCodeLookupHelper {

    private static final String[][] STATES = {
            {"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
            {"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
            {"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
            {"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"},
            {"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"},
            {"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
            {"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"},
            {"Nevada", "NV"}, {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"},
            {"New York", "NY"}, {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"},
            {"Oklahoma", "OK"}, {"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Rhode Island", "RI"},
            {"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
            {"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"}, {"Washington", "WA"},
            {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"},
            {"Puerto Rico", "PR"}, {"Guam", "GU"}, {"U.S. Virgin Islands", "VI"},
            {"American Samoa", "AS"}, {"Northern Mariana Islands", "MP"}
    };

    private static StateCodeLookupHelper instance;

    private final Map<String, String> codesByName = new HashMap<>();
    private final Map<String, String> namesByCode = new HashMap<>();

    private StateCodeLookupHelper() {
        for (String[] state : STATES) {
            codesByName.put(state[0].toLowerCase(Locale.US), state[1]);
            namesByCode.put(state[1], state[0]);
        }
    }

    public static synchronized StateCodeLookupHelper getInstance() {
        if (instance == null) {
            instance = new StateCodeLookupHelper();
        }
        return instance;
    }

    /**
     * Case-insensitive; returns null for a name that is not a state.
     */
    public String lookupStateCodeByName(String name) {
        return name == null ? null : codesByName.get(name.trim().toLowerCase(Locale.US));
    }

    public boolean isValidStateCode(String code) {
        return code != null && namesByCode.containsKey(code.trim().toUpperCase(Locale.US));
    }
}
