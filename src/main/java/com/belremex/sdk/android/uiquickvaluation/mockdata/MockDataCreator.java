package com.belremex.sdk.android.uiquickvaluation.mockdata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The vehicle makes and models offered by the year, make and model pickers when the VIN cannot be
 * decoded; the screens read them from here rather than from a service.
 */
public class MockDataCreator {

    private static final String[] MAKES = {
            "Acura", "Alfa Romeo", "Audi", "BMW", "Buick", "Cadillac", "Chevrolet", "Chrysler",
            "Dodge", "Fiat", "Ford", "Genesis", "GMC", "Honda", "Hyundai", "Infiniti", "Jaguar",
            "Jeep", "Kia", "Land Rover", "Lexus", "Lincoln", "Mazda", "Mercedes-Benz", "Mini",
            "Mitsubishi", "Nissan", "Porsche", "Ram", "Subaru", "Tesla", "Toyota", "Volkswagen",
            "Volvo"
    };

    private static final String[] MODELS = {
            "Accord", "Altima", "Camry", "Civic", "Corolla", "CR-V", "Equinox", "Escape",
            "Explorer", "F-150", "Fusion", "Grand Cherokee", "Malibu", "Model 3", "Mustang",
            "Odyssey", "Outback", "Pilot", "RAV4", "Rogue", "Santa Fe", "Sentra", "Sierra 1500",
            "Silverado 1500", "Sonata", "Tacoma", "Tahoe", "Tucson", "Wrangler"
    };

    private MockDataCreator() {
    }

    /**
     * Makes grouped under their first letter, letters and makes in alphabetical order.
     */
    public static Map<String, List<String>> getAlphaMakes() {
        Map<String, List<String>> alphaMakes = new TreeMap<>();
        for (String make : MAKES) {
            String letter = make.substring(0, 1).toUpperCase();
            List<String> makes = alphaMakes.get(letter);
            if (makes == null) {
                makes = new ArrayList<>();
                alphaMakes.put(letter, makes);
            }
            makes.add(make);
        }
        return alphaMakes;
    }

    /**
     * A fresh copy, so callers may sort it in place.
     */
    public static String[] getModels() {
        return MODELS.clone();
    }
}
