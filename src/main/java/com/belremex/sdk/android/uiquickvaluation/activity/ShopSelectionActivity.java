/*
 * Lets the user pick a state from a spinner, then cities and shops through two picker activities,
 * and saves the chosen shops before opening the inspections screen. A ShopSelectionPresenter
 * fetches data and calls back through the StateSelectionView methods: setListOfStates fills the
 * spinner, and onDrpLocationsRetrieved or onNoLocationsRetrieved supplies the locations for the
 * chosen state. Those callbacks, and the progress callbacks, post their view work with
 * runOnUiThread. The selections are kept per user in a ShopSelectionCacheService, and the helpers
 * run from onResume and the callbacks read that cache and these fields to enable or disable the
 * city, shop and save controls. The steps run in order: a state, then its locations, then cities,
 * then shops, then save.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.StateListAdapter;
import com.belremex.sdk.android.uiquickvaluation.interactor.GetDrpLocationsInteractor;
import com.belremex.sdk.android.uiquickvaluation.interactor.GetStatesInteractor;
import com.belremex.sdk.android.uiquickvaluation.presenter.ShopSelectionPresenter;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorRuntimeVariableProvider;
import com.belremex.sdk.android.uiquickvaluation.util.ShopSelectionCacheService;
import com.belremex.sdk.android.uiquickvaluation.view.StateSelectionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopSelectionActivity extends AppCompatActivity implements StateSelectionView {
    private static final String TAG = "ShopSelectionActivity";
    /**
     * Request code for the city picker; onActivityResult compares it against requestCode to decide
     * which list and label to update.
     */
    private static final int CITY_SELECTIONS = 24;
    /**
     * Request code for the shop picker; it must differ from CITY_SELECTIONS or onActivityResult
     * could not tell the two results apart.
     */
    private static final int SHOP_SELECTIONS = 8;
    /**
     * Value of stateSelection that the enable helpers treat as no state chosen; any larger value
     * counts as a chosen spinner position.
     */
    private static final int NO_LOCATIONS_FLAG = -1;
    private static final int LOCATIONS_FOUND_FLAG = 1;

    private Toolbar toolbar;
    private Spinner spinner1;
    private ProgressBar progressBar;
    private Button saveButton;

    /**
     * Captured at construction so the Runnables below can pass the activity to Toast and the
     * spinner adapter.
     */
    private Context context = this;
    private List<StateItem> listOfStates;
    /**
     * Null means the list was never loaded or set, while empty means it was cleared; selectCity,
     * selectShop and the enable helpers handle these two cases differently.
     */
    private ArrayList<String> mSelectedCities;
    /**
     * Uses the same null-versus-empty rule as mSelectedCities; the save listener and selectShop
     * both depend on it.
     */
    private ArrayList<String> mSelectedShops;
    private String cacheName;
    private ShopSelectionCacheService cacheService;
    /**
     * Spinner position of the chosen state; it is read from the cache in onCreate, used to
     * preselect the spinner, and replaced in onSelectedStateChange.
     */
    private int stateSelection;
    private ShopSelectionPresenter presenter;
    /**
     * Stays false until setListOfStates runs, so onResume keeps asking the presenter for states
     * only until one list has arrived.
     */
    private boolean statesRetrieved = false;
    /**
     * Locations for the current state; onDrpLocationsRetrieved replaces it and
     * onNoLocationsRetrieved empties it in place.
     */
    private List<DRPLocationItem> listOfLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_selection);
        spinner1 = (Spinner) findViewById(R.id.stateSelector);
        // For this instance reference the toolbar to set the page title.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressSpinner);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Appending to the current user id keeps each user's cached selections separate; the same
        // name is passed to the picker activities under "msoCache".
        cacheName = SalvorRuntimeVariableProvider.getCurrentUserId(this) + "msoCache";
        cacheService = new ShopSelectionCacheService(this, cacheName);
        // The state is restored before the spinner has any items; setListOfStates applies it once
        // the states arrive.
        stateSelection = cacheService.retrieveSelectedState();
        saveButton = (Button) findViewById(R.id.save_shop_selection);
        TextView t = (TextView) toolbar.findViewById(R.id.toolbar_title);
        t.setText(R.string.activity_title_shop_selection);
        // The presenter is given this activity as its view, so every result comes back through the
        // StateSelectionView overrides below.
        presenter = new ShopSelectionPresenter(this, new GetStatesInteractor(), new GetDrpLocationsInteractor());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // mSelectedShops is only assigned after a visit to the shop picker or a cache
                    // read in onResume, and the button can be enabled from the cache before that
                    // or before the locations load, so both lists must be present.
                    if (mSelectedShops != null && listOfLocations != null && mSelectedShops.size() > 0) {
                        Intent mainIntent = new Intent((ShopSelectionActivity.this), AllInspectionsActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        List<DRPLocationItem> listOfSelectedShops = new ArrayList<DRPLocationItem>();
                        // Maps the chosen shop names back to location objects in listOfLocations
                        // order, so locations A, B, C with names [C, A] selected yield [A, C].
                        // Because matching is by name, every location that shares a chosen name is
                        // included.
                        for (int i = 0; i < listOfLocations.size(); i++) {
                            if (mSelectedShops.contains(listOfLocations.get(i).getName())) {
                                listOfSelectedShops.add(listOfLocations.get(i));
                            }
                        }
                        // If storing fails, the error is only logged and navigation still goes
                        // ahead with the in-memory list.
                        try {
                            cacheService.storeSelectedLocationsJSON(listOfSelectedShops);
                        } catch (Exception e) {
                            Log.e(TAG, "onCreate: ", e);
                        }
                        // The cast compiles because ArrayList implements Serializable, which lets
                        // the list go into the extra as it is.
                        mainIntent.putExtra("listOfSelectedShops", (Serializable) listOfSelectedShops);
                        startActivity(mainIntent);
                    }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the current spinner position into the extras of the Intent that started this
        // activity, under "stateSelection".
        getIntent().putExtra("stateSelection", this.spinner1.getSelectedItemPosition());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The city helper runs first because it reloads mSelectedCities from the cache, and the
        // shop helper then reads that field; the save check reads only the cache.
        isCityContainerDisabled();
        isShopContainerDisabled();
        isSaveBtnDisabled();
        if(!statesRetrieved){
            // Asks for the state list only until setListOfStates has delivered one.
            presenter.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel the previous shop list is kept and the label is still refreshed from it; data
        // is read only when the result is RESULT_OK.
        if (requestCode == SHOP_SELECTIONS) {
            if (resultCode == RESULT_OK) {
                mSelectedShops = data.getStringArrayListExtra("selectedShops");
            }
            TextView editLocations = (TextView) findViewById(R.id.editLocations);
            if (mSelectedShops != null && mSelectedShops.size() > 0) {
                // Shows the count, so three chosen shops read "3 Selected".
                editLocations.setText(String.valueOf(mSelectedShops.size()) + " Selected");
            } else {
                editLocations.setText("Select Shop");
            }
        }
        if(requestCode == CITY_SELECTIONS) {
            if (resultCode == RESULT_OK) {
                // A cancelled city picker leaves mSelectedCities as it was, whether null or an
                // earlier list.
                mSelectedCities = data.getStringArrayListExtra("selectedCities");
            }
            TextView editCity = (TextView) findViewById(R.id.editCity);
            if (mSelectedCities != null && mSelectedCities.size() > 0) {
                editCity.setText(String.valueOf(mSelectedCities.size()) + " Selected");
            } else {
                editCity.setText("Select City");
            }
        }
    }

    /**
     * Selection menu for choosing the city of interest on the quick valuation page.
     *
     */
    public void selectCity(View view) {
        // The editCity label opens the picker only while no city is chosen (the list is null or
        // empty) and at least one location is loaded.
        if (view.getId() == R.id.editCity && mSelectedCities == null) {
            if (listOfLocations != null && listOfLocations.size() > 0) {
                Intent intent = new Intent(this, CitySelectionActivity.class);
                intent.putExtra("listOfLocations", (Serializable) listOfLocations);
                intent.putExtra("msoCache", cacheName);
                startActivityForResult(intent, CITY_SELECTIONS);
            }
        }else if(view.getId() == R.id.editCity){
            // Reached when a city list exists; the picker opens again only if that list is empty.
            if(mSelectedCities!= null && mSelectedCities.size() == 0){
                if (listOfLocations != null && listOfLocations.size() > 0) {
                    Intent intent = new Intent(this, CitySelectionActivity.class);
                    intent.putExtra("listOfLocations", (Serializable) listOfLocations);
                    intent.putExtra("msoCache", cacheName);
                    startActivityForResult(intent, CITY_SELECTIONS);
                }
            }
        }
        // A separate if for a different view id; the edit control reopens the picker whenever a
        // city list exists (even an empty one) and the locations are loaded.
        if(view.getId() == R.id.edit_editCity){
            if(mSelectedCities != null && listOfLocations != null){
                Intent intent = new Intent(this, CitySelectionActivity.class);
                intent.putExtra("listOfLocations", (Serializable) listOfLocations);
                intent.putExtra("msoCache", cacheName);
                startActivityForResult(intent, CITY_SELECTIONS);
            }
        }
    }

    /**
     * Selection menu for choosing the specific locations (shops) for the quick valuation page.
     *
     */
    public void selectShop(View view) {
        // Mirrors selectCity: the editLocations label opens the picker only while no shop is
        // chosen, and the edit control handles later changes.
        if (view.getId() == R.id.editLocations && mSelectedShops == null) {
            if (listOfLocations != null) {
                Intent intent = new Intent(this, LocationSelectionActivity.class);
                List<DRPLocationItem> listOfSelectedCities = new ArrayList<DRPLocationItem>();
                // Keeps only the locations whose city is in mSelectedCities, so cities [X] keep
                // only entries with getCity() X. This needs mSelectedCities to be non-null, and
                // isShopContainerDisabled keeps these controls disabled while it is null.
                for(Iterator<DRPLocationItem> itr = (listOfLocations).listIterator(); itr.hasNext();) {
                    DRPLocationItem entry = itr.next();
                    if (mSelectedCities.contains(entry.getCity())) {
                        listOfSelectedCities.add(entry);
                    }
                }
                intent.putExtra("listOfLocations", (Serializable) listOfSelectedCities);
                intent.putExtra("msoCache", cacheName);
                intent.putStringArrayListExtra("selectedCities", mSelectedCities);
                startActivityForResult(intent, SHOP_SELECTIONS);
            }
        } else if(view.getId() == R.id.editLocations){
            // Reached when a shop list exists; the picker opens again only if that list is empty.
            if(mSelectedShops!= null && mSelectedShops.size() == 0){
                if (listOfLocations != null) {
                    Intent intent = new Intent(this, LocationSelectionActivity.class);
                    List<DRPLocationItem> listOfSelectedCities = new ArrayList<DRPLocationItem>();
                    for(Iterator<DRPLocationItem> itr = (listOfLocations).listIterator(); itr.hasNext();) {
                        DRPLocationItem entry = itr.next();
                        if (mSelectedCities.contains(entry.getCity())) {
                            listOfSelectedCities.add(entry);
                        }
                    }
                    intent.putExtra("listOfLocations", (Serializable) listOfSelectedCities);
                    intent.putExtra("msoCache", cacheName);
                    intent.putStringArrayListExtra("selectedCities", mSelectedCities);
                    startActivityForResult(intent, SHOP_SELECTIONS);
                }
            }
        }
        // The edit control reopens the shop picker, with the same city filtering, whenever a shop
        // list exists and the locations are loaded.
        if(view.getId() == R.id.edit_editLocations){
            if(mSelectedShops != null && listOfLocations != null){
                Intent intent = new Intent(this, LocationSelectionActivity.class);
                List<DRPLocationItem> listOfSelectedCities = new ArrayList<DRPLocationItem>();
                for(Iterator<DRPLocationItem> itr = (listOfLocations).listIterator(); itr.hasNext();) {
                    DRPLocationItem entry = itr.next();
                    if (mSelectedCities.contains(entry.getCity())) {
                        listOfSelectedCities.add(entry);
                    }
                }
                intent.putExtra("listOfLocations", (Serializable) listOfSelectedCities);
                intent.putExtra("msoCache", cacheName);
                intent.putStringArrayListExtra("selectedCities", mSelectedCities);
                startActivityForResult(intent, SHOP_SELECTIONS);
            }
        }
    }

    /**
     * Method to enable the city selection container on the quick valuation page.
     * This method will disable the container if the selected state option is not set.
     * Once the state selection is complete the container will be enabled.
     *
     */
    private void isCityContainerDisabled(){
        TextView cityTv = (TextView) findViewById(R.id.cityTextView);
        TextView editCity = (TextView) findViewById(R.id.editCity);
        TextView edit_editCity = (TextView)findViewById(R.id.edit_editCity);
        // No state has been chosen yet, so the whole city row stays disabled.
        if(stateSelection == NO_LOCATIONS_FLAG){
            cityTv.setEnabled(false);
            editCity.setEnabled(false);
            edit_editCity.setEnabled(false);
        }else if(stateSelection >NO_LOCATIONS_FLAG && listOfLocations == null){
            cityTv.setEnabled(false);
            editCity.setEnabled(false);
            edit_editCity.setEnabled(false);
        }else if(stateSelection >NO_LOCATIONS_FLAG){
            // An empty list follows onNoLocationsRetrieved, which clears the list in place, so the
            // label is reset as well as disabled.
            if(listOfLocations.size() == 0){
                cityTv.setEnabled(false);
                editCity.setEnabled(false);
                edit_editCity.setEnabled(false);
                editCity.setText(R.string.select_city);
            }
            else{
                //check selected cities cache and update the container text.
                mSelectedCities = cacheService.retrieveSelectedCities();
                if(mSelectedCities != null && mSelectedCities.size() > 0){
                    editCity = (TextView) findViewById(R.id.editCity);
                    editCity.setText(String.valueOf(mSelectedCities.size())+" Selected");
                }
                cityTv.setEnabled(true);
                editCity.setEnabled(true);
                edit_editCity.setEnabled(true);
            }
        }
    }

    /**
     * Method to enable the shop selection container on the quick valuation page.
     * This method will disable the container if the selected city option is not set.
     * Once the city selection is complete the container will be enabled.
     *
     */
    private void isShopContainerDisabled(){
        TextView shopTv = (TextView) findViewById(R.id.shopTextView);
        TextView editLocations = (TextView) findViewById(R.id.editLocations);
        TextView edit_editLocations = (TextView) findViewById(R.id.edit_editLocations);
        // Shops can be chosen only after at least one city has been chosen; null and empty city
        // lists both disable the row.
        if(mSelectedCities == null){
            shopTv.setEnabled(false);
            editLocations.setEnabled(false);
            edit_editLocations.setEnabled(false);
            editLocations.setText(R.string.select_shop);
        }else if(mSelectedCities.size() == 0){
            shopTv.setEnabled(false);
            editLocations.setEnabled(false);
            edit_editLocations.setEnabled(false);
            editLocations.setText(R.string.select_shop);
        }
        else{
            // This reloads mSelectedShops from the cache, replacing any value set by
            // onActivityResult, much as the city helper does for cities.
            mSelectedShops = cacheService.retrieveSelectedShops();
            if(mSelectedShops != null){
                if(mSelectedShops.size() > 0) {
                    editLocations.setText(String.valueOf(mSelectedShops.size()) + " Selected");
                }else{ //no shops cached for the selected cities
                    shopTv.setEnabled(false);
                    editLocations.setEnabled(false);
                    edit_editLocations.setEnabled(false);
                    editLocations.setText(R.string.select_shop);
                }
            }
            // These lines run after the inner branch in every case that has cities, so the row
            // ends up enabled even when the cached shop list is empty; only the label reset from
            // that branch remains.
            shopTv.setEnabled(true);
            editLocations.setEnabled(true);
            edit_editLocations.setEnabled(true);
        }
    }

    /**
     * Method to enable/disable the save button on the quick valuation page. This method checks whether the selected
     * Shops, cities and state cached are empty/invalid or valid. If the cached entries are invalid then disable the
     * save button and if they are valid then enable the save button.
     *
     */
    private void isSaveBtnDisabled(){

        Button saveBtn = (Button) findViewById(R.id.save_shop_selection);
        // The button is disabled first, so a failed check or an exception from the cache leaves it
        // disabled.
        saveBtn.setEnabled(false);

        try {
            if (cacheService != null && cacheService.retrieveSelectedShops()!= null
                    && cacheService.retrieveSelectedCities()!= null) {
                // Saving needs a non-empty shop list, a non-empty city list and a stored state
                // position above NO_LOCATIONS_FLAG, all read from the cache rather than from the
                // fields.
                if (cacheService.retrieveSelectedShops().size() > 0 && cacheService.retrieveSelectedCities().size() > 0 && cacheService.retrieveSelectedState() > NO_LOCATIONS_FLAG) {
                    saveBtn.setEnabled(true);
                }
            }
        }catch(Exception e){
            Log.e(TAG, "isSaveBtnDisabled: ", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_menu) {
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }
        // Returns true for every item, so any menu item counts as handled even when it is not
        // action_show_menu.
        return true;
    }

    @Override
    public void showProgress() {
        // Posts to the UI thread so the progress bar is changed on the UI thread whichever thread
        // the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStateSelected(StateItem state) {
        // Passes the state item to the presenter to fetch its shop locations; the result comes
        // back through onDrpLocationsRetrieved or onNoLocationsRetrieved.
        presenter.getListOfShops(state);
    }

    @Override
    public void onDrpLocationsRetrieved(List<DRPLocationItem> listOfLocations) {
        // The field is assigned on the calling thread before the posted Runnable runs, so both
        // helpers see the new list.
        this.listOfLocations = listOfLocations;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cities are refreshed before shops because the shop helper depends on
                // mSelectedCities, which the city helper reloads.
                isCityContainerDisabled();
                isShopContainerDisabled();
            }
        });
    }

    @Override
    public void onNoLocationsRetrieved(){
        Log.i(TAG, "onNoLocationRetrieved: No locations found for the selected state.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CharSequence text = "No locations found for the selected state.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                TextView textView = (TextView) findViewById(R.id.editCity);
                TextView textView1 = (TextView) findViewById(R.id.editLocations);
                textView1.setText(R.string.select_shop);
                textView.setText(R.string.select_city);
                // The lists are cleared rather than set to null, so isCityContainerDisabled takes
                // its empty-list branch and isShopContainerDisabled sees zero cities.
                if(listOfLocations != null){
                    listOfLocations.clear();
                }
                if (mSelectedCities != null){
                    mSelectedCities.clear();
                }
                // The cache is cleared too; otherwise isCityContainerDisabled and
                // isShopContainerDisabled would not see the cleared state, and the save check,
                // which reads only the cache, could still enable saving with the old selections.
                cacheService.clearSelectedCities();
                cacheService.clearSelectedShops();
                isCityContainerDisabled();
                isShopContainerDisabled();
                isSaveBtnDisabled();
            }
        });
    }

    @Override
    public void onSelectedStateChange(int stateSelection){
        Log.i(TAG, "onSelectedStateChange: " +
                "The state has been changed!" +
                "The list of selected cities is: " +
                mSelectedCities +
                " and the list of" +
                " selected shops is: " +
                mSelectedShops);
        // A new state makes the earlier cities and shops invalid, so the cache is cleared, the
        // select-all flag is reset and the new position is stored before the helpers read the
        // cache.
        cacheService.clearSelectedCities();
        cacheService.clearSelectedShops();
        cacheService.storeSelectAllFlag(false);
        cacheService.storeSelectedState(stateSelection);
        this.stateSelection = stateSelection;
        // The in-memory lists are emptied rather than set to null, so the shop row sees zero
        // cities and stays disabled until new cities are picked.
        if(mSelectedShops!= null){
            mSelectedShops.clear();
            ((TextView)findViewById(R.id.editLocations)).setText(R.string.select_shop);
        }
        if(mSelectedCities!= null){
            mSelectedCities.clear();
            ((TextView)findViewById(R.id.editCity)).setText(R.string.select_city);
        }
        isCityContainerDisabled();
        isShopContainerDisabled();
        isSaveBtnDisabled();
    }

    @Override
    public void setSelectionError() {

    }

    @Override
    public void setListOfStates(final List<StateItem> listOfStates) {
        this.listOfStates = listOfStates;
        // The flag is set before the spinner is filled, so an onResume in between does not ask for
        // the states again.
        this.statesRetrieved = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StateListAdapter stateAdapter = new StateListAdapter(
                        context, android.R.layout.simple_spinner_item,
                        listOfStates, ShopSelectionActivity.this);

                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner1.setAdapter(stateAdapter);
                // Only positions above 0 are applied; position 0 is the spinner's own default.
                if (stateSelection>0){
                    spinner1.setSelection(stateSelection);
                }
                // The listener is attached after the restored selection is set, and each selection
                // passes the position to the presenter and then fetches shops for the item at that
                // index in listOfStates, the same list the adapter shows.
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            presenter.onStateSelected(position);
                            presenter.getListOfShops(listOfStates.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }
}
