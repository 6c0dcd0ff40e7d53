/*
 * Lets the user search for shops of one appraiser type, RF or DRVI as picked by an intent extra,
 * around a location, and lists the results. A location comes either from the device or from a
 * place suggestion delivered to onNewIntent. The device path runs a permission request, a settings
 * check, then the last known fix or fused updates. Either way the location is reverse geocoded
 * into a CccAddress and handed to performSmartSearch, which sends a MobileSmartSearchInput through
 * the handler from SDKConfigurator and fills the ListView. Radius and sort events re-run the
 * search on lastAddressSearched. GoogleApiClient connects in onStart/onResume and disconnects in
 * onPause/onStop, and searchUserLocationWhenGpsReady lets a later location fix start a search that
 * is still pending.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belremex.sdk.android.common.LatLong;
import com.belremex.sdk.android.common.animation.OpenCloseDownAnimation;
import com.belremex.sdk.android.common.callback.CancellableOnHandlerCompletion;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.config.SmartAppraiserSearchHandler;
import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.helper.NetworkStatus;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.common.view.BoldTextView;
import com.belremex.sdk.android.common.view.RegularTextView;
import com.belremex.sdk.android.domain.AppraiserDetail;
import com.belremex.sdk.android.domain.CccAddress;
import com.belremex.sdk.android.domain.State;
import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.ClaimType;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchInput;
import com.belremex.sdk.android.domain.advancepackage.MobileSmartSearchOutput;
import com.belremex.sdk.android.domain.advancepackage.NetworkType;
import com.belremex.sdk.android.domain.advancepackage.SortOrder;
import com.belremex.sdk.android.domain.advancepackage.SortType;
import com.belremex.sdk.android.domain.advancepackage.StaffAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.AppraiserGroup;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.adapter.AppraiserListAdapter;
import com.belremex.sdk.android.ui.appraisersearch_ap.adapter.CustomRadiusListAdapter;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.event.RadiusChangeEvent;
import com.belremex.sdk.android.ui.appraisersearch_ap.event.SortTypeChangeEvent;
import com.belremex.sdk.android.ui.appraisersearch_ap.fragment.TaskBarFragment;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.StateCodeLookupHelper;
import com.belremex.sdk.android.ui.appraisersearch_ap.view.SortTypeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Besides being an activity, it acts as the SearchView query listener, the GoogleApiClient
 * connection callbacks and the SortTypeView menu listener, so each of those components calls back
 * into this one object.
 */
public class FindRfDrviListActivity extends BaseAppraiserSearchActivity implements
        SearchView.OnQueryTextListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SortTypeView.SortMenuListener {
    private static final String TAG = "FindRfDrviAct";

    /**
     * Cached full height in pixels of the radius list; -1 means it has not been measured yet.
     * getRadiusHeight fills it on first use and returns the cached value afterwards, so the rows
     * are measured only once.
     */
    private int radiusHeight = -1;
    /**
     * Callback wrapper of the latest smart search; performSmartSearch calls cancel() on the
     * previous one before replacing it with a new wrapper.
     */
    private CancellableOnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse> smartSearchOnHandlerCompletion;

    /**
     * Intent extra read in onCreate; a missing extra (read as -1) or any value other than the two
     * constants below keeps the RF default.
     */
    public static final String INTENT_SEARCH_MODE = "INTENT_SEARCH_MODE";
    public static final int SEARCH_MODE_REPAIR_FACILITY = 0;
    public static final int SEARCH_MODE_DRIVE_IN = 1;

    private AppraiserTypeEnum selectedSearchMode = AppraiserTypeEnum.RF;


    private SearchView searchView;
    private MenuItem searchItem;
    /**
     * Written only through setLastUsedValues from performSmartSearch with a non-null address; it
     * stays null until the first search, so radius or sort changes before then start no search.
     */
    private CccAddress lastAddressSearched;
    private LatLng lastLatLngSearched;
    /**
     * Holds the location id taken from a suggestion in onNewIntent; setupMenu puts it back into
     * the search view when the options menu is rebuilt.
     */
    private String lastSearchString;
    /**
     * Search radius in miles sent as the request radius; onCreate sets it to 15 and RADIUS_CHANGE
     * events replace it.
     */
    private int searchRadius;


    /**
     * Receives the fused location updates registered in registerForLocationUpdates and stores each
     * non-null fix in userCurrentLocation.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LatLong l = new LatLong();
                l.setLatitude(location.getLatitude());
                l.setLongitude(location.getLongitude());
                userCurrentLocation = l;
                // The flag is cleared before searching, so the repeated 10 s updates refresh the
                // stored location but only the first fix after a request starts a search.
                if (searchUserLocationWhenGpsReady) {
                    searchUserLocationWhenGpsReady = false;
                    performSmartSearch(getAddressFromGeocode(userCurrentLocation.getLatitude(), userCurrentLocation.getLongitude()));
                }
            }
        }
    };

    private ListView radiusListView;
    private GoogleApiClient googleApiClient;
    /**
     * Becomes true when the settings check succeeds or the user accepts the settings dialog;
     * onConnected uses it to decide whether to register for updates again after a reconnect.
     */
    private boolean userEnabledLocationServices;
    /**
     * Request code for the settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private NetworkStatus networkStatus;
    private PermissionsHelper permissionsHelper;
    /**
     * Request code for the detail screen; onActivityResult matches it with the literal 987, so the
     * two values must be changed together.
     */
    private int APPRAISER_DETAIL_REQUEST = 987;

    /**
     * Null means no sort chosen yet; null is then sent as the sort type with ascending order.
     */
    private SortType selectedSortType;
    private SortTypeView sortTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_drvi_list);

        init(R.string.title_activity_find_repair_facility);
        networkStatus = new NetworkStatus(this);
        // The client carries the Places geo data, place detection and location services APIs, with
        // this activity as its connection callbacks. It is only built here; connecting happens in
        // onStart and onResume.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Intent intent = getIntent();
        if(intent != null) {
            // Maps the extra to the mode used for the request, the task bar, the sort menu
            // handling and the detail screen flags.
            int searchMode = intent.getIntExtra(INTENT_SEARCH_MODE, -1);
            if(searchMode == SEARCH_MODE_REPAIR_FACILITY) {
                selectedSearchMode = AppraiserTypeEnum.RF;
            } else if(searchMode == SEARCH_MODE_DRIVE_IN) {
                selectedSearchMode = AppraiserTypeEnum.DRVI;
            }
        }

        // The task bar fragment is created with the mode, so it is added only after the intent has
        // been read.
        addTaskBar(selectedSearchMode, true);
        permissionsHelper = new PermissionsHelper(this);
        //default search radius
        searchRadius = 15;
        selectedSortType = null;


        radiusListView = (ListView) findViewById(R.id.radius_listview);
        sortTypeView = (SortTypeView) findViewById(R.id.sort_menu);
        // The sort menu starts hidden; onChangeSort opens it through SortTypeView.
        sortTypeView.setVisibility(View.GONE);
        // Lets onResume start one current-location search on the first resume only.
        firstLaunch = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects only when not yet connected; onResume repeats this because onPause disconnects
        // and a resume can happen without onStart.
        if(!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        // Registration here is paired with the unregister in onStop, so radius events reach the
        // activity only while it is started.
        CommonEventBus.RadiusChangeEventBus.register(this);

        //match the radius cancel bar height to the task bar height
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.radius_cancel);
        // Copies the task bar's layout height value as it is onto the radius cancel bar, so both
        // bars take the same height in the layout.
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        View taskBarView = findViewById(R.id.appraiser_search_task_bar);
        ViewGroup.LayoutParams taskBarViewParams = taskBarView.getLayoutParams();
        params.height = taskBarViewParams.height;
        rl.requestLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disconnecting here means the connect in onResume later raises onConnected again, where
        // location updates are registered or removed.
        if(googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        log.i(TAG, "onResume: ");
        super.onResume();
        if(!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }

        // The view argument is not used by onMyLocation, so passing null is enough to start the
        // first current-location search.
        if(firstLaunch) {
            firstLaunch = false;
            onMyLocation(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        CommonEventBus.RadiusChangeEventBus.unregister(this);
    }

    /**
     * Handles bus events. A radius change closes the radius list, stores and shows the new radius,
     * and re-runs the last search. A sort change hides the sort menu, stores the sort type and
     * re-runs the search. Other event types are ignored.
     */
    public void onEventMainThread (MainThreadEvent event) {
        switch(event.getType()) {
            case RADIUS_CHANGE:
                onCancelRadiusChange(null);
                RadiusChangeEvent radiusEvent = (RadiusChangeEvent) event;
                searchRadius = radiusEvent.getRadius();
                updateTaskBarText(radiusEvent.getRadius());
                searchWithNewRadiusOrSortType();
                break;
            case SORT_TYPE_CHANGE:
                findViewById(R.id.sort_menu).setVisibility(View.GONE);
                selectedSortType = ((SortTypeChangeEvent) event).getSortType();
                searchWithNewRadiusOrSortType();
                break;
        }
    }

    /**
     * Builds the label as taskbar_radius_text, then the number, then miles_text; for a radius of
     * 25 the number 25 sits between the two resource strings.
     */
    private void updateTaskBarText(int radius) {
        ((BoldTextView)findViewById(R.id.change_radius)).setText(getString(R.string.taskbar_radius_text)
                + radius + getString(R.string.miles_text));
    }

    /**
     * Re-runs the last search with the current radius and sort type; it does nothing before any
     * search has run.
     */
    private void searchWithNewRadiusOrSortType() {
        if(lastAddressSearched != null) {
            performSmartSearch(lastAddressSearched);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search menu and wires its SearchView; returning true shows the menu.
        getMenuInflater().inflate(R.menu.search_ap, menu);
        setupMenu(menu);
        return true;
    }

    private void setupMenu(Menu menu) {
        menu.getItem(0).getIcon();
        searchItem = menu.findItem(R.id.appraiser_search_menu);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        // Looks up appcompat's inner text field to style its hint and text; if the field is not
        // found, the whole view gets a light gray background instead.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setHint(getResources().getString(R.string.hint_appraiser_search_current_location));
            searchEditText.setHintTextColor(Color.LTGRAY);
            searchEditText.setTextColor(Color.WHITE);
        } else {
            searchView.setBackgroundColor(Color.LTGRAY);
        }
        if (searchEditText != null) {
            // Any focus change closes the radius list, and in RF mode also the sort menu. On
            // gaining focus while offline, it shows the connection error at once.
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onCancelRadiusChange(null);
                    if (selectedSearchMode == AppraiserTypeEnum.RF) {
                        sortTypeView.onCancelChangeSortType(null);
                    }

                    if (hasFocus && networkStatus != null && !networkStatus.isOnline()) {
                        networkStatus.displayConnectionUnavailableError();
                    }
                }
            });
        }
        // Gives the SearchView this activity's searchable info, so a submitted query or a chosen
        // suggestion comes back as an intent that onNewIntent handles.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(new ComponentName(this, getClass()))
        );
        searchView.setIconifiedByDefault(false);

        //restore the search string if searchView had focus
        if (lastSearchString != null) {
            searchView.setQuery(lastSearchString, false);
        }

        // show a textfield with hint instead of a magnifier icon only
        searchView.setIconifiedByDefault(false);

        // remove the magnifier icon
        ImageView icon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
        // Clears the magnifier drawable so only the text field with its hint is shown.
        icon.setImageDrawable(null);
    }

    public void onChangeSort(View view) {
        // SortTypeView opens its menu and reports back through onSortMenuOpened and
        // onSortMenuClosed.
        sortTypeView.onDisplaySortType(view);
    }

    /**
     * Empty click handler; a view bound to it takes taps without any effect.
     */
    public void doNothingOnClick(View view) {

    }

    /**
     * Opens the radius picker by showing the gray background, cancel bar and overlay, then
     * animating the list open over 300 ms. The height is set to 0 before the list becomes visible,
     * so it starts collapsed.
     */
    public void onChangeRadius(View v){
        findViewById(R.id.gray_background).setVisibility(View.VISIBLE);
        findViewById(R.id.radius_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.radius_overlay).setVisibility(View.VISIBLE);
        radiusListView.getLayoutParams().height = 0;
        radiusListView.setVisibility(View.VISIBLE);
        OpenCloseDownAnimation slideDown = new OpenCloseDownAnimation(radiusListView, getRadiusHeight(), 0, true);
        slideDown.setDuration(300);
        radiusListView.startAnimation(slideDown);
    }

    /**
     * Closes the radius picker with a 300 ms animation. The event handler and the search focus
     * listener also call it, so it runs even when the list is already closed.
     */
    public void onCancelRadiusChange(View v) {
        findViewById(R.id.gray_background).setVisibility(View.GONE);
        findViewById(R.id.radius_overlay).setVisibility(View.VISIBLE);
        findViewById(R.id.radius_cancel).setVisibility(View.GONE);
        OpenCloseDownAnimation slideUp = new OpenCloseDownAnimation(radiusListView, 0, getRadiusHeight(), false);
        slideUp.setDuration(300);
        radiusListView.startAnimation(slideUp);
    }

    /**
     * Measures every row of the radius adapter without constraints (measure(0, 0) is an
     * unspecified spec) and adds a divider between each pair of rows. For example, 5 rows of 48 px
     * with 2 px dividers give 240 + 2 × 4 = 248. The adapter must already be set on the list.
     */
    private int getRadiusHeight() {
        if(radiusHeight != -1) {
            return radiusHeight;
        }
        //measure each row manually to get the full list height
        int height = 0;
        CustomRadiusListAdapter adapter = (CustomRadiusListAdapter) radiusListView.getAdapter();
        for(int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, radiusListView);
            view.measure(0, 0);
            height += view.getMeasuredHeight();
        }
        radiusHeight = height + (radiusListView.getDividerHeight() * (adapter.getCount() - 1));
        return radiusHeight;
    }

    private int showListHeight;
    /**
     * Estimates the appraiser list's content height and caps it at half the screen height. Each
     * row adds its shop name, address and network-view heights plus 15 px. A text wider than 80%
     * of the screen width is counted as two lines, at double height less 10 px for the name or 8
     * px for the address.
     */
    private void setUpListViewHeight() {
        View listView = findViewById(R.id.appraiser_listview);
        ListView appraiserListView = (ListView) listView;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int maxHeight = size.y;
        int maxWidth = size.x;

        int height = 0;
        for(int i = 0; i < appraiserListView.getAdapter().getCount(); i++) {
            View v = appraiserListView.getAdapter().getView(i, null, appraiserListView);
            BoldTextView shopNameTV = (BoldTextView) v.findViewById(R.id.shop_name);
            // An unconstrained measure gives the single-line width of the text, which is compared
            // with the 80% limit below.
            shopNameTV.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            double maxShopNameWidth = shopNameTV.getMeasuredWidth();
            boolean doubleShopNameHeird = false;
            if(maxShopNameWidth > (maxWidth * .8)) {
                doubleShopNameHeird = true;
            }

            int shopNameHeight = shopNameTV.getMeasuredHeight();
            if(doubleShopNameHeird) {
                shopNameHeight = (2 * shopNameHeight) - 10;
            }

            RegularTextView addrTV = (RegularTextView) v.findViewById(R.id.shop_address);
            addrTV.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            boolean doubleAddrHeight = false;
            if(addrTV.getMeasuredWidth() > (maxWidth * .8)) {
                doubleAddrHeight = true;
            }
            int addrHeight = addrTV.getMeasuredHeight();
            if(doubleAddrHeight) {
                addrHeight = (2 * addrHeight) - 8;
            }

            LinearLayout inOutNetwork = (LinearLayout) v.findViewById(R.id.in_out_network);
            inOutNetwork.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int inOutHeight = inOutNetwork.getMeasuredHeight();

            height+=(shopNameHeight + addrHeight + inOutHeight + 15);
        }
        // Example on a 1080×1920 screen: rows of 135 px (a 900 px wide name, which is over 864,
        // counted as 2 × 40 − 10 = 70, plus address 30, network 20 and 15). Ten such rows make
        // 1350 > 960, so the list is fixed at 960. A smaller total is only recorded in
        // showListHeight.
        if(height > (maxHeight / 2)) {
            //list bounds check
            showListHeight = maxHeight/2;
            ViewGroup.LayoutParams params = appraiserListView.getLayoutParams();
            params.height = maxHeight/2;
            appraiserListView.setLayoutParams(params);
            appraiserListView.requestLayout();
        } else {
            showListHeight = height;
        }
    }

    // Fires when people use the search widget
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A typed query is only copied into the search view with submit off; no search starts from
        // this branch.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(query, false);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // A chosen suggestion cancels any pending GPS search first. Data without the content
            // provider prefix is shown as plain text and starts no search.
            searchUserLocationWhenGpsReady = false;
            String dataString = intent.getDataString();
            if (dataString != null) {
                if (dataString.startsWith(getString(R.string.intent_data_content_provider_uri_prefix))) {
                    int idx = dataString.lastIndexOf('/');
                    if (idx != -1) {
                        //check to see if it is current location
                        String locationId = dataString.substring(idx + 1);
                        lastSearchString = locationId;
                        // The special id means the current location. The pending flag is set and
                        // the permission and settings flow runs with an empty callback, so the
                        // search comes from locationListener when a fix arrives.
                        if ("CURRENT_LOCATION_ID".equals(locationId)) {
                            searchUserLocationWhenGpsReady = true;
                            getLocationIfEnabled(new OnSuccess() {
                                @Override
                                public void success(boolean granted) {

                                }
                            });
                        } else {
                            // Other ids must be in RECOMMENDED_ADDRESS_CACHE, or nothing happens.
                            // On a hit, Places resolves the id and LocationResultCallback geocodes
                            // the place and searches. The cache is then cleared, so ids from older
                            // suggestions no longer resolve.
                            GoogleLocationCache location = AppraiserSearchHelper.RECOMMENDED_ADDRESS_CACHE.get(locationId);
                            if (location != null) {
                                AppraiserSearchHelper.setLastLocation(location);
                                final String address = location.getAddress();
                                String googlePlaceId = location.getId();
                                Places.GeoDataApi.getPlaceById(googleApiClient, googlePlaceId)
                                        .setResultCallback(new LocationResultCallback(new LocationInfo(address)));
                                // The suggestion text is shown at once while the place lookup is
                                // still running.
                                searchView.setQuery(address, false);
                                searchView.clearFocus();
                                AppraiserSearchHelper.RECOMMENDED_ADDRESS_CACHE.clear();
                            }
                        }
                    }
                } else {
                    searchView.setQuery(dataString, false);
                    searchView.clearFocus();
                }
            }
        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; no search starts while
        // the user types.
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling, which uses the
        // searchable info set in setupMenu.
        return false;
    }


    /**
     * Expands the search item, clears focus and writes the formatted address without submitting
     * it. The cursor then goes to the start so the beginning of a long address is visible.
     */
    private void populateSearchBarWithAddress(CccAddress cccAdress) {
        //show the search bar expanded with edittext field
        searchView.setIconified(false);
        searchItem.expandActionView();
        searchView.clearFocus();
        searchView.setQuery(getSearchBarAddrStr(cccAdress), false);
        putCursorToBeginningOfSearch();
    }

    /**
     * Handles the getPlaceById result for a suggestion and turns the place's coordinates into a
     * search.
     */
    private class LocationResultCallback implements ResultCallback<PlaceBuffer> {
        private final LocationInfo info;

        LocationResultCallback(LocationInfo info) {
            this.info = info;
        }

        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on every path, failure included, before returning.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                log.e(TAG, "Place query error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Only the first place is used; its coordinates are reverse geocoded, and a null
            // result makes performSmartSearch return without doing anything.
            if (places.getCount() > 0) {
                // Get the Place object from the buffer.
                Place place = places.get(0);
                CccAddress cccAddress = getAddressFromGeocode(place.getLatLng().latitude, place.getLatLng().longitude);
                performSmartSearch(cccAddress);
            } else {
                // With no place found, the search text is cleared and a toast is shown.
                searchView.setQuery("", false);
                Toast.makeText(getApplicationContext(),
                        "Unable to locate: " + places.getAttributions(),
                        Toast.LENGTH_LONG).show();
            }
            places.release();
        }
    }

    /**
     * A null address, from a failed or offline geocode, ends the call before any state changes.
     * Otherwise the address is recorded for later radius or sort re-runs, and the spinner stays
     * shown until the callback or an exception hides it.
     */
    private void performSmartSearch(final CccAddress cccAddress) {
        if (cccAddress == null) {
            return;
        }
        setLastUsedValues(cccAddress);
        showLoadingSpinner(true);

        MobileSmartSearchInput mobileSmartSearchInput = new MobileSmartSearchInput();
        mobileSmartSearchInput.setClaimType(ClaimType.VE); //hard-coded value ok
        // The appraiser type list holds exactly one entry, matching the current mode.
        if(selectedSearchMode == AppraiserTypeEnum.RF) {
            mobileSmartSearchInput.setAppraiserType(Arrays.asList(new AppraiserTypeEnum[] {AppraiserTypeEnum.RF}));
        } else if (selectedSearchMode == AppraiserTypeEnum.DRVI) {
            mobileSmartSearchInput.setAppraiserType(Arrays.asList(new AppraiserTypeEnum[] {AppraiserTypeEnum.DRVI}));
        }

        AddressInput mobileAddressInput = new AddressInput();
        mobileAddressInput.setAddressLine(cccAddress.getAddressLine());
        mobileAddressInput.setCity(cccAddress.getCity());
        mobileAddressInput.setPostalCode(cccAddress.getPostalCode());
        // getAddressFromGeocode always sets a State, though its code may be null when the admin
        // area could not be matched.
        mobileAddressInput.setState(cccAddress.getState().getCode());
        mobileSmartSearchInput.setAddress(mobileAddressInput);

        mobileSmartSearchInput.setRadius(searchRadius);
        mobileSmartSearchInput.setSortType(selectedSortType);

        // Star-rating sorting is descending; every other sort type, null included, is ascending.
        if(selectedSortType == SortType.carwiseStarRating) {
            mobileSmartSearchInput.setSortOrder(SortOrder.desc);
        } else {
            mobileSmartSearchInput.setSortOrder(SortOrder.asc);
        }

        mobileSmartSearchInput.setNetworkType(NetworkType.All);

        //fixed appointment search values
        StaffAppointment appointment = new StaffAppointment();
        appointment.setAppointmentType("Minor collision");
        appointment.setRequiredSkills(Arrays.asList(new String[]{"MinorAutomotive"}));
        mobileSmartSearchInput.setStaffAppointment(appointment);
        mobileSmartSearchInput.setDuration("60");
        mobileSmartSearchInput.setSearchStartDate(AppointmentSlotConverter.getInstance(this).getCurDateIsoStr());
        mobileSmartSearchInput.setNoOfDaysToSearch("5");
        mobileSmartSearchInput.setAppointmentWindow("2 hours");

        SmartAppraiserSearchHandler smartAppraiserSearchHandler = SDKConfigurator.getSmartAppraiserSearchHandler();
        // The previous wrapper gets cancel() before a new one replaces it, so this activity keeps
        // only the latest search's callback.
        if(smartSearchOnHandlerCompletion != null) {
            smartSearchOnHandlerCompletion.cancel();
        }
        smartSearchOnHandlerCompletion = new CancellableOnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse>(
                new OnHandlerCompletion<MobileSmartSearchOutput, RESTErrorResponse>() {
            @Override
            public void onSuccess(final MobileSmartSearchOutput mobileSmartSearchOutput) {
                showLoadingSpinner(false);
                if(mobileSmartSearchOutput.appraiserGroupsContainAtLeastOneAppraiser()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateSearchBarWithAddress(cccAddress);
                            List<AppraiserGroup> appraiserGroups = mobileSmartSearchOutput.getAllAppraisers();
                            populateListWithSearchResults(appraiserGroups);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageAndTitle messageAndTitle = new MessageAndTitle(getString(R.string.no_shops_title), getString(R.string.no_shops_message));
                            MessageHelper.showPopupError(FindRfDrviListActivity.this, messageAndTitle);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final RESTErrorResponse restErrorResponse) {
                showLoadingSpinner(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {
                            MessageHelper.showPopupError(FindRfDrviListActivity.this, restErrorResponse.getFirstError().getDetail());
                        } else {
                            MessageHelper.showPopupError(FindRfDrviListActivity.this,
                                    getResources().getString(R.string.unable_to_complete_request));
                        }
                    }
                });
            }
        });
        // An exception thrown by smartSearch itself is only logged and the spinner hidden; no
        // popup is shown.
        try {
            smartAppraiserSearchHandler.smartSearch(mobileSmartSearchInput, smartSearchOnHandlerCompletion);
        } catch(Exception ex) {
            log.e(TAG, "onResult: " + ex.getMessage());
            showLoadingSpinner(false);
        }
    }


    /**
     * Flattens all groups into one row list in group order. Rows in a DRVI group are marked
     * drive-in and get no network flag. Rows in other groups count as in network only when the
     * appraiser's network type is "DRP".
     */
    private void populateListWithSearchResults(List<AppraiserGroup> appraiserGroups) {
        ArrayList<AppraiserInfoListItem> list = new ArrayList<>();
        for(AppraiserGroup ag : appraiserGroups) {
            List<Appraiser> appraisers = ag.getAppraiser();
            for(Appraiser appraiser : appraisers) {
                AppraiserInfoListItem item = new AppraiserInfoListItem();
                item.setShopName(appraiser.getName());
                if("DRVI".equals(ag.getAppraiserType().getCode())) {
                    item.setIsDriveIn(true);
                } else {
                    if("DRP".equals(appraiser.getNetworkType())) {
                        item.setInNetwork(true);
                    } else {
                        item.setInNetwork(false);
                    }
                }

                // These two checks only write log lines and do not change the row.
                if(appraiser.getHasAppointmentScheduling() != null
                        && appraiser.getHasAppointmentScheduling() == true){
                    log.i(TAG, "markMapAndPopulateList: has appointment scheduling! -- " + appraiser.getName() );
                }

                if(appraiser.getCarwiseReviewCount() != null
                        && appraiser.getCarwiseReviewCount() > 0) {
                    log.i(TAG, "markMapAndPopulateList: has carwise reviews! -- " + appraiser.getName());
                }

                // The distance is shown as the raw value plus " miles", for example 3.2 becomes
                // "3.2 miles".
                item.setDistance(appraiser.getDistanceFromAddress() + " miles");
                item.setShopAddress(getAddressStringForListItem(appraiser));
                item.setLatitude(appraiser.getLatitude());
                item.setLongitude(appraiser.getLongitude());
                // A non-null star rating alone marks the row as a carwise shop.
                if(appraiser.getCarwiseStarRating() != null) {
                    item.setIsCarwiseShop(true);
                    item.setCarwiseStarRating(appraiser.getCarwiseStarRating().floatValue());
                }
                if(appraiser.getCarwiseReviewCount() != null) {
                    item.setCarwiseReviewCount(appraiser.getCarwiseReviewCount());
                }
                if(appraiser.getHasAppointmentScheduling() != null){
                    item.setHasApptBooking(appraiser.getHasAppointmentScheduling());
                }
                item.setAppraiserRef(appraiser);
                list.add(item);
            }
        }
        populateAppraiserList(list);
    }

    /**
     * Joins the parts as "line, city state zip" and skips null parts. With line A, city B, state C
     * and zip D it returns "A, B C D"; without a city it returns "A, C D". Without an appraiser or
     * address it returns an empty string.
     */
    private String getAddressStringForListItem(Appraiser appraiser) {
        if(appraiser == null || appraiser.getAddress() == null) {
            return "";
        }
        StringBuilder addressStr = new StringBuilder();

        if(appraiser.getAddress().getAddressLine() != null) {
            addressStr.append(appraiser.getAddress().getAddressLine());
            addressStr.append(", ");
        }
        if(appraiser.getAddress().getCity() != null) {
            addressStr.append(appraiser.getAddress().getCity());
            addressStr.append(" ");
        }

        if(appraiser.getAddress().getState() != null) {
            addressStr.append(appraiser.getAddress().getState());
            addressStr.append(" ");
        }

        if(appraiser.getAddress().getPostalCode() != null) {
            addressStr.append(appraiser.getAddress().getPostalCode());
        }

        return addressStr.toString();
    }

    /**
     * Each call sets a new adapter, replacing the previous results. A row tap opens the appraiser
     * only when the row holds an appraiser reference.
     */
    protected void populateAppraiserList(List<AppraiserInfoListItem> shops) {
        AppraiserListAdapter adapter = new AppraiserListAdapter(this, shops);

        View listView = findViewById(R.id.appraiser_listview);
        ListView appraiserListView = (ListView) listView;
        appraiserListView.setAdapter(adapter);

        appraiserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppraiserInfoListItem clickedItem = (AppraiserInfoListItem) parent.getItemAtPosition(position);
                if(clickedItem.getAppraiserRef() != null) {
                    goToAppraiser(clickedItem.getAppraiserRef());
                }
            }
        });
    }

    /**
     * Opens the detail screen for a result. The booking flag is true only when scheduling is
     * Boolean true. The drive-in flag is added only in DRVI mode and is absent otherwise. The
     * result returns to onActivityResult under request code 987.
     */
    public void goToAppraiser(Appraiser appraiser) {
        if(appraiser != null) {
            AppraiserDetail appraiserDetail = new AppraiserDetail();

            Intent i = new Intent(this, AppraiserDetailActivity.class);
            i.putExtra("APPRAISER_DETAIL_EXTRA", appraiserDetail);

            if(appraiser.getHasAppointmentScheduling() != null
                    && appraiser.getHasAppointmentScheduling() == true) {
                i.putExtra("INTENT_APPOINTMENT_BOOK_FLAG", true);
            } else {
                i.putExtra("INTENT_APPOINTMENT_BOOK_FLAG", false);
            }

            if(selectedSearchMode == AppraiserTypeEnum.DRVI) {
                i.putExtra("INTENT_DRIVEIN_FLAG", true);
            }

            i.putExtra("APPRAISER_SELECT_EXTRA", appraiser);
            startActivityForResult(i, APPRAISER_DETAIL_REQUEST);
        }
    }

    private void setLastUsedValues(CccAddress address) {
        // The only place lastAddressSearched is written.
        lastAddressSearched = address;
    }

    /**
     * Reverse geocodes to one CccAddress and returns null when offline, on IOException or when
     * there is no result. Missing zip and city become empty strings. An admin area longer than 2
     * characters is treated as a state name and its code is looked up. A shorter one is kept as
     * the code only if it is valid. Otherwise the State stays empty.
     */
    private CccAddress getAddressFromGeocode(double lat, double lng) {
        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            if(networkStatus.isOnline()) {
                addresses = gcd.getFromLocation(lat, lng, 1);
            } else {
                log.i(TAG, "getAddressFromGeocode: No internet -- returning null geocode result");
            }
        } catch (IOException e) {
            log.e(TAG, "getAddressFromGeoCode: ", e );
        }
        if(addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
            State state = new State();
            String zip = "";
            if(addresses.get(0).getPostalCode() != null) {
                zip = addresses.get(0).getPostalCode();
            }
            String city = "";
            if(addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            }

            if(addresses.get(0).getAdminArea() != null) {
                if(addresses.get(0).getAdminArea().length() > 2) {
                    state.setName(addresses.get(0).getAdminArea());
                    state.setCode(StateCodeLookupHelper.getInstance().
                            lookupStateCodeByName(addresses.get(0).getAdminArea()));
                } else {
                    if(StateCodeLookupHelper.getInstance().
                            isValidStateCode(addresses.get(0).getAdminArea())) {
                        state.setCode(addresses.get(0).getAdminArea());
                    }
                }
            }

            String addr = "";
            if(addresses.get(0).getAddressLine(0) != null) {
                if(addresses.get(0).getSubThoroughfare() != null) {
                    addr += (addresses.get(0).getSubThoroughfare() + " ");
                }
                if(addresses.get(0).getThoroughfare() != null) {
                    addr += (addresses.get(0).getThoroughfare());
                }
            }
            log.i(TAG,"onResult: address details (adress, city, stateCode, zip) " + addr + " " + city + " " + state + " " + zip);

            // The zip goes both to the constructor and to setPostalCode, so both hold the same
            // value.
            CccAddress cccAddress = new CccAddress(zip);
            cccAddress.setAddressLine(addr);
            cccAddress.setCity(city);
            cccAddress.setState(state);
            cccAddress.setPostalCode(zip);

            return cccAddress;
        } else {
            return null;
        }
    }

    /**
     * Latest known device position, from the last known location or from locationListener; it is
     * set back to null when the user declines the settings dialog.
     */
    private LatLong userCurrentLocation;
    /**
     * True while a current-location search is waiting for a fix; locationListener and onMyLocation
     * clear it when they start that search.
     */
    private boolean searchUserLocationWhenGpsReady;

    /**
     * Starts a current-location search. Once permission and settings pass and a last known fix
     * exists, it searches at once when online or shows the connection error. Without a fix the
     * flag stays set and locationListener searches at the first update. The callback does not run
     * when the settings dialog has to be shown.
     */
    public void onMyLocation(View view) {
        //if gps device not turned on, then try turning it on using a location request
        searchUserLocationWhenGpsReady = true;
        getLocationIfEnabled(new OnSuccess() {
            @Override
            public void success(boolean granted) {
                if (granted) {
                    if (userCurrentLocation != null) {
                        searchUserLocationWhenGpsReady = false;
                        if (networkStatus.isOnline()) {
                            CccAddress currentLocAddress = getAddressFromGeocode(userCurrentLocation.getLatitude(), userCurrentLocation.getLongitude());
                            performSmartSearch(currentLocAddress);
                        } else {
                            networkStatus.displayConnectionUnavailableError();
                        }
                    }
                }
            }
        });
    }

    private void putCursorToBeginningOfSearch() {
        // Puts the caret at index 0 so the start of the text stays in view.
        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchText.setSelection(0);
    }

    /**
     * Formats the bar text as "line city, stateName"; for example, line "12 Oak Ave" and city
     * "Town" give "12 Oak Ave Town, " followed by the state name. A null address gives an empty
     * string.
     */
    private String getSearchBarAddrStr(CccAddress cccAddress) {
        String searchBarText = "";
        if(cccAddress != null) {
            if(cccAddress.getAddressLine() != null) {
                searchBarText += (cccAddress.getAddressLine() + " ");
            }
            if(cccAddress.getCity() != null) {
                searchBarText += (cccAddress.getCity() + ", ");
            }
            if(cccAddress.getState() != null) {
                searchBarText += (cccAddress.getState().getName());
            }
        }
        return searchBarText;
    }
    private boolean firstLaunch;
    /**
     * Asks PermissionsHelper for fine location with the rationale text. Only a grant goes on to
     * the settings check; on a denial the given callback is never called.
     */
    private void getLocationIfEnabled(final OnSuccess onSuccess) {
        permissionsHelper.On(Manifest.permission.ACCESS_FINE_LOCATION, new OnSuccess() {
            @Override
            public void success(boolean granted) {
                if (granted) {
                    displayLocationSettingsRequest(FindRfDrviListActivity.this, onSuccess);
                }
            }
        }, getString(R.string.location_permission_rationale));
    }

    /**
     * Checks that high-accuracy location with 10 s updates is available, always showing the dialog
     * when a change is needed. On success it records the last known fix and registers for updates
     * before calling back with true, so the caller can search at once. A required change shows the
     * dialog, whose outcome goes to onActivityResult. An unavailable change is only logged and the
     * callback is not called.
     */
    private void displayLocationSettingsRequest(Context context, final OnSuccess onSuccess) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        Log.i(TAG, "All location settings are satisfied.");
                        userEnabledLocationServices = true;
                        setLocationToLastKnown();
                        registerForLocationUpdates();
                        onSuccess.success(true);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().

                            status.startResolutionForResult(FindRfDrviListActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are inadequate, and cannot be fixed here. Dialog not created.
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Permission is checked again because getLastLocation needs it. A null last location keeps
     * whatever userCurrentLocation held before.
     */
    private void setLocationToLastKnown() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastKnownLocation != null) {
                log.i(TAG, "setLocationToLastKnown: latitude: " + lastKnownLocation.getLatitude() + " longitude: " + lastKnownLocation.getLongitude());
                userCurrentLocation = new LatLong();
                userCurrentLocation.setLatitude(lastKnownLocation.getLatitude());
                userCurrentLocation.setLongitude(lastKnownLocation.getLongitude());
            } else {
                log.i(TAG, "setLocationToLastKnown: lastKnownLocation was null");
            }
        }
    }

    /**
     * The spinner is updated through runOnUiThread because the search callbacks call this as well
     * as UI code.
     */
    private void showLoadingSpinner(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View spinner = findViewById(R.id.appraiser_search_spinner);
                if(show) {
                    spinner.setVisibility(View.VISIBLE);
                } else {
                    spinner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Registers the same 10 s high-accuracy request; it needs a connected client, and without the
     * permission nothing is registered.
     */
    private void registerForLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.i(TAG, "onActivityResult: requestCode " + requestCode + " resultCode " + resultCode);
        // After the user accepts the settings dialog, the activity resumes and reconnects, and
        // onConnected then registers for updates because the flag is already set. The first fix
        // then runs the pending search. A declined dialog clears the location, the pending search
        // and the enabled flag.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                log.i(TAG, "onActivityResult: " + resultCode);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        userEnabledLocationServices = true;
                        searchUserLocationWhenGpsReady = true;
                        setLocationToLastKnown();
                        break;
                    default:
                        userCurrentLocation = null;
                        searchUserLocationWhenGpsReady = false;
                        userEnabledLocationServices = false;
                        LatLng latlong = lastLatLngSearched;
                }
                break;
            // 987 is APPRAISER_DETAIL_REQUEST. A booked appointment is passed back and the
            // activity finishes. A selection is passed back only when data carries a non-null
            // selected shop. Any other result keeps the list open.
            case 987:
                if(resultCode == SmartSearchResult.RESULT_APPT_BOOKED) {
                    setResult(SmartSearchResult.RESULT_APPT_BOOKED, data);
                    finish();
                } else if (resultCode == SmartSearchResult.RESULT_APPR_SELECTED){
                    Appraiser appraiser = null;
                    if(data != null) {
                        appraiser = (Appraiser) data.getSerializableExtra("INTENT_RESULT_SELECTED_SHOP");
                    }
                    if(appraiser != null) {
                        setResult(SmartSearchResult.RESULT_APPR_SELECTED, data);
                        finish();
                    }
                }

        }
    }

    /**
     * After each connect, location updates are registered only if the user has enabled location
     * services; otherwise any registration is removed.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        log.i(TAG, "onConnected: ");
        if(userEnabledLocationServices) {
            registerForLocationUpdates();
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Removes the listener's updates while the connection is suspended; onConnected registers
        // them again.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged; later Places and location calls use the unconnected
        // client.
        log.i(TAG, "onConnectionFailed: callback");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to PermissionsHelper so it can call the pending OnSuccess passed to
        // On.
        permissionsHelper.handlePermissionResults(requestCode, permissions, grantResults);
    }

    @Override
    public void onSortMenuOpened() {
        //gray out the background
        if(selectedSearchMode == AppraiserTypeEnum.RF) {
            findViewById(R.id.gray_background).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSortMenuClosed() {
        if(selectedSearchMode == AppraiserTypeEnum.RF) {
            findViewById(R.id.gray_background).setVisibility(View.GONE);
        }
    }

    /*
     * Adds the SDK task bar fragment.
     */
    private void addTaskBar(AppraiserTypeEnum repairType, boolean buttonWidthAttached) {
        // Each call adds a new TaskBarFragment to task_bar_container with the mode and
        // button-width flag passed through; onCreate passes true.
        TaskBarFragment taskBarFragment = TaskBarFragment.newInstance(repairType, buttonWidthAttached);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.task_bar_container, taskBarFragment)
                .commit();
    }
}
