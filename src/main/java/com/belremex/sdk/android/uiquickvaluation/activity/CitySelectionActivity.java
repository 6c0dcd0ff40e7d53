/*
 * Lists the distinct city names from the locations passed in the start intent and lets the user
 * search and tick cities, then returns the picked names to the caller. onCreate reduces the
 * locations to a sorted set of names and hands them to CityListAdapter, which calls back into this
 * activity through OnSelectAll. Typing in the search box filters the adapter, and clearing it
 * restores the full list. saveSelections and the select-all callbacks keep a per-user
 * ShopSelectionCacheService in step with what the adapter holds: cities are stored on save, while
 * an empty selection clears both the city and shop caches.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.CityListAdapter;
import com.belremex.sdk.android.uiquickvaluation.adapter.OnSelectAll;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorRuntimeVariableProvider;
import com.belremex.sdk.android.uiquickvaluation.util.ShopSelectionCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Shows the cities the user can select from.
 *
 */
public class CitySelectionActivity extends ShopSelectionBaseActivity implements OnSelectAll {

    private static final String TAG = "ShopSelectionActivity";

    private EditText searchInput;

    RecyclerView list;

    private CityListAdapter adapter;

    /**
     * Sorted, de-duplicated city names built once in onCreate and given to the adapter as its
     * starting data.
     */
    private List<String> filteredList;

    /**
     * A second read of the passed locations, used to rebuild the full city list each time the
     * search box becomes empty.
     */
    private List<DRPLocationItem> copyOfLocations;

    private List<DRPLocationItem> listOfLocations;

    private Toolbar toolbar;

    private Button saveSelection;

    /**
     * Persists the selected cities and the select-all flag; the select-all callbacks and
     * saveSelections change it.
     */
    private ShopSelectionCacheService cacheService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Try to get passed locations list
        listOfLocations = (List<DRPLocationItem>) getIntent().getExtras().getSerializable("listOfLocations");

        // Copy the list so we can use it if we filter
        copyOfLocations = (List<DRPLocationItem>)getIntent().getExtras().getSerializable("listOfLocations");

        toolbar = findViewById(R.id.toolbar);

        searchInput = findViewById(R.id.search_city_input);

        saveSelection = findViewById(R.id.save_selection);

        // The cache name is the current user id followed by "msoCache", so each user id gets its
        // own cache.
        cacheService = new ShopSelectionCacheService(this, SalvorRuntimeVariableProvider.getCurrentUserId(this) + "msoCache");

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.activity_title_shop_selection);
        Log.i(TAG, "onCreate: " + listOfLocations);

        list = findViewById(R.id.list);

        // For locations whose cities are "Leeds", "Bath" and "Leeds", the adapter starts with
        // ["Bath", "Leeds"].
        filteredList = new ArrayList<>(filterDuplicates(copyOfLocations));
        adapter = new CityListAdapter(getApplicationContext(), filteredList, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        list.setAdapter(adapter);
        list.setLayoutManager(layoutManager);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter on the whole current text, not only on
                // the changed characters.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the box is emptied, the adapter is given the full de-duplicated list again
                // rather than a filtered result for the empty string.
                if (s.length() == 0){
                    adapter.refresh(filterDuplicates(copyOfLocations));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("onResume", "The count of the selected cities is: " + String.valueOf(adapter.getSelectedCities().size()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filter the duplicates
     */
    private List<String> filterDuplicates(List<DRPLocationItem> copyOfLocations) {

        // Duplicates are removed with List.contains, which compares with equals, so names that
        // differ only in case stay separate; an empty location list gives an empty result.
        ArrayList<String> listOfCities = new ArrayList<String>();

        for (int i = 0; i < copyOfLocations.size(); i++) {

            // Add the city if it is not in the list yet
            if (!listOfCities.contains(copyOfLocations.get(i).getCity())) {

                listOfCities.add(copyOfLocations.get(i).getCity());
            }
        }

        //Sort the city names A-Z
        Collections.sort(listOfCities);

        return listOfCities;
    }

    @Override
    public void saveSelections() {
        // The activity always closes with RESULT_OK; only the extra and the cache writes depend on
        // the selection.
        ArrayList<String> listOfSelectedCities = adapter.getSelectedCities();

        Intent intent = new Intent();

        // A null list and an empty list are handled the same way: no cities are returned and both
        // the city and shop caches are cleared.
        if (listOfSelectedCities != null) {
            if (listOfSelectedCities.size() > 0) {
                Log.i(TAG, "saveSelections: The size of the list is - " + listOfSelectedCities.size());
                intent.putStringArrayListExtra("selectedCities", listOfSelectedCities);

                // Save the list of selected cities in the cache
                cacheService.storeSelectedCities(listOfSelectedCities);

                setResult(RESULT_OK, intent);
                finish();
            } else {
                Log.i(TAG, "saveSelections: The size of the list is - " + listOfSelectedCities.size());
                // The "selectedCities" extra is set explicitly to null, so the caller reads null
                // rather than an empty list.
                intent.putStringArrayListExtra("selectedCities", null);

                // Clear the city and shop cache
                cacheService.clearSelectedCities();
                cacheService.clearSelectedShops();

                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Log.i(TAG, "saveSelections: The size of the list is empty.");
            intent.putStringArrayListExtra("selectedCities", null);

            // Clear the city and shop cache
            cacheService.clearSelectedCities();
            cacheService.clearSelectedShops();

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Will execute after selecting the select all checkbox
     */
    @Override
    public void selectAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag goes to the cache before the redraw, so the adapter reads the new state
                // when it rebinds its rows.
                cacheService.storeSelectAllFlag(true);

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Will execute after unselecting the select all checkbox
     */
    @Override
    public synchronized void unSelectAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheService.storeSelectAllFlag(false);

                // Clear the cities
                cacheService.clearSelectedCities();

                adapter.notifyDataSetChanged();
            }
        });
    }
}
