/*
 * Lets the user pick shops from locations passed in by the caller: the intent's "listOfLocations"
 * is narrowed to the names of locations whose city is in the "selectedCities" extra, sorted, shown
 * through a ShopListAdapter and filtered live from the search box. Pressing save returns the
 * adapter's picks under "selectedShops" with RESULT_OK and also hands them to a cache service
 * built from the current user id, or clears that cache when nothing is picked. Both intent extras
 * must be present, since onCreate reads them without null checks.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.OnSelectAll;
import com.belremex.sdk.android.uiquickvaluation.adapter.ShopListAdapter;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorRuntimeVariableProvider;
import com.belremex.sdk.android.uiquickvaluation.util.ShopSelectionCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class LocationSelectionActivity extends ShopSelectionBaseActivity implements OnSelectAll {

    private static final String TAG = "LocationSelection";

    private List<DRPLocationItem> listOfLocations;
    private List<DRPLocationItem> copyOfLocations;

    private EditText searchInput;
    private Button saveSelection;

    private ShopListAdapter adapter;
    private Toolbar toolbar;
    private List<String> filteredList;
    /**
     * Initialised to an empty list but replaced in onCreate by the caller's extra, which must be
     * non-null because matchedResults calls contains on it.
     */
    private List<String> selectedCities = new ArrayList<>();

    private ShopSelectionCacheService cacheService;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        selectedCities = getIntent().getExtras().getStringArrayList("selectedCities");
        listOfLocations = (List<DRPLocationItem>) getIntent().getExtras().getSerializable("listOfLocations");
        copyOfLocations = (List<DRPLocationItem>) getIntent().getExtras().getSerializable("listOfLocations");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.toolbar_title))
                .setText(R.string.activity_title_shop_selection);
        searchInput = (EditText) findViewById(R.id.search_city_input);
        saveSelection = (Button) findViewById(R.id.save_selection);
        // The cache service is built with the current user id plus a fixed suffix, and
        // saveSelections later stores to it or clears it.
        String currentUserIdentifier =
                SalvorRuntimeVariableProvider.getCurrentUserId(this) +"msoCache";
        cacheService = new ShopSelectionCacheService(this, currentUserIdentifier);

        //load recycler view
        RecyclerView shopRecyclerView = (RecyclerView) findViewById(R.id.list);
        // The new ArrayList gives the adapter its own list; with selected cities ["X"] and
        // locations C in Y, B in X and A in X, it starts as ["A", "B"].
        filteredList = new ArrayList<>(matchedResults(copyOfLocations, selectedCities));
        adapter = new ShopListAdapter(getApplicationContext(), filteredList, this);
        shopRecyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        shopRecyclerView.setLayoutManager(layoutManager);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke passes the whole current text to the adapter's filter.
                adapter.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box restores the list, by rebuilding the city-matched names from
                // listOfLocations rather than undoing the filter.
                if (editable.length() == 0){
                    //reset back to the way it was.
                    adapter.refresh(matchedResults(listOfLocations, selectedCities));
                }
            }
        });
        saveSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelections();
            }
        });
    }

    /**
     * Returns the names of the locations whose city is in selectedCities, sorted. For example,
     * locations named "B" and "A" in selected cities give ["A", "B"].
     */
    private List<String> matchedResults(List<DRPLocationItem> listOfLocations, List<String> selectedCities) {

        ListIterator<DRPLocationItem> drpLocationItemIterator = listOfLocations.listIterator();
        // Locations in cities outside selectedCities are skipped, and no duplicates are removed,
        // so a location listed twice yields its name twice.
        List locationNames = new ArrayList<String>();

        while (drpLocationItemIterator.hasNext()){
            DRPLocationItem drpLocationItem = drpLocationItemIterator.next();
            if (selectedCities.contains(drpLocationItem.getCity())) {
                locationNames.add(drpLocationItem.getName());
            }
        }
        Collections.sort(locationNames);
        return locationNames;
    }

    @Override
    public void saveSelections() {
        // There are three outcomes: a non-empty list is returned under "selectedShops" and passed
        // to storeSelectedShops, while an empty or null list returns a null extra under the same
        // key and clears the cache. Each path sets RESULT_OK and finishes, so the caller must tell
        // "no shops" apart by the null extra, not by the result code. For example, two ticked
        // shops give a two-item extra and a two-item list passed to the cache service.
        ArrayList selectedShops = adapter.getSelectedCities();
        Intent intent = new Intent();
        if(selectedShops != null) {
            if (selectedShops.size() > 0) {
                Log.i(TAG, "saveSelections: The size of the list is - " + selectedShops.size());
                intent.putStringArrayListExtra("selectedShops", selectedShops);
                cacheService.storeSelectedShops(selectedShops);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Log.i(TAG, "saveSelections: The size of the list is - " + selectedShops.size());
                intent.putStringArrayListExtra("selectedShops", null);
                cacheService.clearSelectedShops();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else {
            Log.i(TAG, "saveSelections: The size of the list is empty. ");
            intent.putStringArrayListExtra("selectedShops", null);
            cacheService.clearSelectedShops();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void selectAll() {

    }

    @Override
    public void unSelectAll() {

    }
}
