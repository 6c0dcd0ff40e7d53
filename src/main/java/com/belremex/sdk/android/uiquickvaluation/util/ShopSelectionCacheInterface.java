/*
 * Pairs a store and a retrieve call for each piece of shop selection state: a select-all flag, a
 * cache key, city and shop lists, an int state and locations kept as JSON.
 */
package com.belremex.sdk.android.uiquickvaluation.util;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface that defines the storage and retrieval of shop selection
 * information used internally within the Quick Valuation UI.
 */
public interface ShopSelectionCacheInterface {
    void storeSelectAllFlag(boolean shopSelectionAll);
    boolean retrieveSelectAllFlag();
    String retrieveCacheKey();
    void storeCacheKey(String cacheKey);
    ArrayList<String> retrieveSelectedCities();
    void storeSelectedCities(ArrayList<String> array);
    ArrayList<String> retrieveSelectedShops();
    void storeSelectedShops(ArrayList<String> array);
    int retrieveSelectedState();
    void storeSelectedState(int state);
    /**
     * Locations are written as Jackson JSON, so a serialization failure surfaces here as
     * JsonProcessingException, and reading them back can fail with IOException.
     */
    void storeSelectedLocationsJSON(List<DRPLocationItem> array) throws JsonProcessingException;
    List<DRPLocationItem> retrieveSelectedLocations() throws IOException;
    void clearAll();
    void clearSelectedShops();
    void clearSelectedCities();
}
