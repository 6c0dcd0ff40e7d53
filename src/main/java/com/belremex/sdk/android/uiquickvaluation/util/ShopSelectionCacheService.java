package com.belremex.sdk.android.uiquickvaluation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ShopSelectionCacheInterface kept in a private SharedPreferences file named by the cache name
 * (one file per user, e.g. "&lt;user id&gt;msoCache"). A state of -1 means none chosen.
 */
public class ShopSelectionCacheService implements ShopSelectionCacheInterface {

    private static final String KEY_SELECT_ALL = "SELECT_ALL";
    private static final String KEY_CACHE_KEY = "CACHE_KEY";
    private static final String KEY_CITIES = "SELECTED_CITIES";
    private static final String KEY_SHOPS = "SELECTED_SHOPS";
    private static final String KEY_STATE = "SELECTED_STATE";
    private static final String KEY_LOCATIONS = "SELECTED_LOCATIONS";
    private static final int NO_STATE = -1;

    private final SharedPreferences preferences;
    private final ObjectMapper mapper = new ObjectMapper();

    public ShopSelectionCacheService(Context context, String cacheName) {
        preferences = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    @Override
    public void storeSelectAllFlag(boolean shopSelectionAll) {
        preferences.edit().putBoolean(KEY_SELECT_ALL, shopSelectionAll).apply();
    }

    @Override
    public boolean retrieveSelectAllFlag() {
        return preferences.getBoolean(KEY_SELECT_ALL, false);
    }

    @Override
    public String retrieveCacheKey() {
        return preferences.getString(KEY_CACHE_KEY, null);
    }

    @Override
    public void storeCacheKey(String cacheKey) {
        preferences.edit().putString(KEY_CACHE_KEY, cacheKey).apply();
    }

    @Override
    public ArrayList<String> retrieveSelectedCities() {
        return retrieveList(KEY_CITIES);
    }

    @Override
    public void storeSelectedCities(ArrayList<String> array) {
        storeList(KEY_CITIES, array);
    }

    @Override
    public ArrayList<String> retrieveSelectedShops() {
        return retrieveList(KEY_SHOPS);
    }

    @Override
    public void storeSelectedShops(ArrayList<String> array) {
        storeList(KEY_SHOPS, array);
    }

    @Override
    public int retrieveSelectedState() {
        return preferences.getInt(KEY_STATE, NO_STATE);
    }

    @Override
    public void storeSelectedState(int state) {
        preferences.edit().putInt(KEY_STATE, state).apply();
    }

    @Override
    public void storeSelectedLocationsJSON(List<DRPLocationItem> array) throws JsonProcessingException {
        preferences.edit().putString(KEY_LOCATIONS, mapper.writeValueAsString(array)).apply();
    }

    @Override
    public List<DRPLocationItem> retrieveSelectedLocations() throws IOException {
        String json = preferences.getString(KEY_LOCATIONS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return mapper.readValue(json, new TypeReference<List<DRPLocationItem>>() {
        });
    }

    @Override
    public void clearAll() {
        preferences.edit().clear().apply();
    }

    @Override
    public void clearSelectedShops() {
        preferences.edit().remove(KEY_SHOPS).apply();
    }

    @Override
    public void clearSelectedCities() {
        preferences.edit().remove(KEY_CITIES).apply();
    }

    /**
     * Kept as a JSON array in its order; an absent or unreadable list reads as empty.
     */
    private ArrayList<String> retrieveList(String key) {
        String json = preferences.getString(key, null);
        if (json != null) {
            try {
                return mapper.readValue(json, new TypeReference<ArrayList<String>>() {
                });
            } catch (IOException e) {
                preferences.edit().remove(key).apply();
            }
        }
        return new ArrayList<>();
    }

    private void storeList(String key, ArrayList<String> values) {
        try {
            preferences.edit().putString(key, mapper.writeValueAsString(
                    values == null ? new ArrayList<String>() : values)).apply();
        } catch (JsonProcessingException e) {
            preferences.edit().remove(key).apply();
        }
    }
}
