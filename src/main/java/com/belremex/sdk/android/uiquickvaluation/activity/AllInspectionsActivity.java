/*
 * Shows inspection assignments under three bottom-navigation tabs: new, in progress and submitted.
 * Each tab is an InspectionListFragment kept in the FragmentManager under its own tag and hidden
 * or shown rather than replaced. The new tab is reloaded from the network each time it is shown,
 * by yard number when the launching intent carried no shop list and by selected shop locations
 * otherwise. A company-config request follows, and the list reaches the fragment only through an
 * OnComplete callback that also stops the spinner on the UI thread. The other two tabs load from
 * SalvorDataUtil and can be sorted through a dialog whose choice is saved. Tapping an item opens
 * lot scan or inspection detail depending on QV_MODE and status, and their results choose which
 * tab is shown next.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.common.view.CccAlertView;
import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.QuickValAssignmentRequest;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.InspectionsListAdapter;
import com.belremex.sdk.android.uiquickvaluation.comparator.InspectionRequestDateComparator;
import com.belremex.sdk.android.uiquickvaluation.comparator.LastModifiedComparator;
import com.belremex.sdk.android.uiquickvaluation.fragment.InspectionListFragment;
import com.belremex.sdk.android.uiquickvaluation.fragment.SortSelectDialogFragment;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QvMessageHelper;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the bottom navigation, the sort dialog and item taps in the lists, so
 * all three kinds of events come back into this activity.
 */
public class AllInspectionsActivity extends LogSupportActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        SortSelectDialogFragment.SortSelectDialogListener, InspectionsListAdapter.InspectionListClickListener{

    private final static String TAG = "AllInspectionsAct";

    /**
     * The three fragment tags key the tab fragments in the FragmentManager; getSelectedFragTag
     * maps navigation item IDs back to them.
     */
    private final static String FRAG_TAG_NEW_INSPECTIONS = "FRAG_TAG_NEW_INSPECTIONS";
    private final static String FRAG_TAG_IN_PROGRESS_INSPECTIONS = "FRAG_TAG_IN_PROGRESS_INSPECTIONS";
    private final static String FRAG_TAG_SUBMITTED_INSPECTIONS = "FRAG_TAG_SUBMITTED_INSPECTIONS";

    private BottomNavigationView bottomNavigationView;
    private CccAlertView submissionSuccessView;

    private final static String FRAG_TAG_SORT_DIALOG = "FRAG_TAG_SORT_DIALOG";
    private List<DRPLocationItem> listOfSelectedShops;
    private TextView sortButton;
    private Toolbar toolbar;
    private ImageView backBtn;

    /**
     * Request codes that let onActivityResult tell a detail-screen result (34) from a lot-scan
     * result (35).
     */
    private static final int REQUEST_INSP_DETAIL = 34;
    private static final int REQUEST_LOT_SCAN = 35;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtility.postEvent(AnalyticsEventType.QUICKVALUATION_START.getDesc(), AnalyticsEventType.NULL.getDesc());
        setContentView(R.layout.activity_all_inspections);
        // The extra is absent (null) when no shops were chosen; null selects the yard-number fetch
        // and non-null selects the shop-location fetch in showSelectedNavView.
        listOfSelectedShops = (List<DRPLocationItem>) getIntent().getSerializableExtra(
                "listOfSelectedShops");
        if(listOfSelectedShops != null) {
            Log.i(TAG, "onCreate: " + listOfSelectedShops.size());
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off because the layout's own toolbar_title TextView shows
        // the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.activity_title_all_inspections);
        sortButton = (TextView) toolbar.findViewById(R.id.toolbar_sort);
        backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved sort index is handed to the dialog factory; the choice comes back
                // through onSelectLastUpdated or onSelectInspectionRequestDate.
                SortSelectDialogFragment sortSelectDialog = SortSelectDialogFragment.newInstance(SalvorDataUtil.getSavedSort
                        (AllInspectionsActivity.this));
                sortSelectDialog.show(getSupportFragmentManager(), FRAG_TAG_SORT_DIALOG);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeToShopSelection();
            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        submissionSuccessView = findViewById(R.id.submission_success_section);
        // The success banner starts hidden and is shown only after a submit result in
        // onActivityResult.
        showSubmissionSuccessfulSection(false);

        // The salvage yard section stays visible only in SALVOR mode.
        if (QV_MODE.get(this) != QV_MODE.SALVOR) {
            findViewById(R.id.salvage_container).setVisibility(View.GONE);
        }

        // Called directly rather than through the navigation listener, because no fragment exists
        // yet to hide; this first call also starts the new-assignment fetch.
        showSelectedNavView(FRAG_TAG_NEW_INSPECTIONS);
        populateSalvageYardNumber();

        // The salvor help dialog is shown only when the mode is DRP and the stored shown-flag is
        // false.
        if (QV_MODE.get(this) == QV_MODE.DRP && !QvUserPreferencesUtil.getShownHelpDialogFlagSalvor(this)){
            QvUserHelpDialog.showSalvorHelpDialog(this);
        }
    }

    /**
     * Fills inspectionViews with assignments for the current yard and then calls onComplete once,
     * whether the request succeeds or fails. The caller owns the list and turns the spinner off
     * inside onComplete.
     */
    private void retrieveNewAssignments(final List<SalvageAssignment> inspectionViews, final OnComplete onComplete){

        Long currentYardNumber = SalvorDataUtil.getCurrentYardNumber(this);

        // With no callback there would be nothing to deliver results to or stop the spinner, so
        // the method returns before turning the spinner on.
        if( onComplete == null){
           return;
        }

        try {
            // fetch assignments
            toggleSpinner(true);
            // The spinner turned on just before this call is turned off either by the caller's
            // OnComplete runnable or by the catch below, which handles a synchronous throw and
            // never calls onComplete.
            SDKConfigurator.getSalvorAssignmentsHandler().getSalvageAssignments(
                    currentYardNumber,
                    new OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse>() {
                        @Override
                        public void onSuccess(final List<SalvageAssignment> salvageAssignments) {
                            log.i(TAG, "assignment retrieval success");
                            if(salvageAssignments != null) {
                                // The three SalvorDataUtil calls run on the received list before
                                // it is copied, so anything they remove never reaches
                                // inspectionViews.
                                SalvorDataUtil.removeNonNewAssignments(salvageAssignments);
                                SalvorDataUtil.removeInProgressAssignments(AllInspectionsActivity.this, salvageAssignments);
                                SalvorDataUtil.removeSubmittedAssignments(AllInspectionsActivity.this, salvageAssignments);

                                // Null entries are skipped, so the fragment never receives a null
                                // assignment.
                                for(SalvageAssignment salvageAssignment : salvageAssignments){
                                    if(salvageAssignment != null){
                                        inspectionViews.add(salvageAssignment);
                                    }
                                }
                            }
                            // fetch company configs before reporting completion
                            try {
                                // The config request runs even when the list was null or empty;
                                // both of its outcomes call complete, so on failure the list is
                                // still shown, only without configs.
                                SDKConfigurator.getSalvorAssignmentsHandler().getSalvorCompanyConfigs(SalvorDataUtil.getAllCompanyCodes(salvageAssignments), new OnHandlerCompletion<Map<String, String>, RESTErrorResponse>(){
                                    @Override
                                    public void onSuccess(Map<String, String> stringStringMap) {
                                        // setAllPcConfigs receives the same assignment objects
                                        // that were already added to inspectionViews.
                                        SalvorDataUtil.setAllPcConfigs(stringStringMap, salvageAssignments);
                                        onComplete.complete();
                                    }

                                    @Override
                                    public void onFailure(RESTErrorResponse restErrorResponse) {
                                        onComplete.complete();
                                    }
                                });

                            } catch (final Exception e) {
                                // A synchronous throw here, for example from getAllCompanyCodes,
                                // still completes, so the fragment gets the entries added so far
                                // and the spinner stops.
                                log.e(TAG, e.getMessage());
                                onComplete.complete();
                            }
                        }

                        @Override
                        public void onFailure(final RESTErrorResponse restErrorResponse) {
                            // The message is built before posting, so the runnable only displays
                            // it on the main thread, whichever thread the handler calls back on.
                            final MessageAndTitle finalMt = QvMessageHelper.getMessageAndTitle(AllInspectionsActivity.this, restErrorResponse);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageHelper.showPopupError(AllInspectionsActivity.this, finalMt);
                                }
                            });
                            // Completing after a failure hands the caller's still-empty list to
                            // the fragment and stops the spinner.
                            onComplete.complete();
                        }
                    }
            );

        } catch (Exception ex) {
            // The request itself failed to start, and onComplete is not called on this path, so
            // the spinner is turned off here.
            toggleSpinner(false);
            Toast.makeText(AllInspectionsActivity.this, "Unable to retrieve inspections at this time.", Toast.LENGTH_SHORT).show();
            log.e(TAG, ex.getMessage());
        }

    }

   /**
    * Same flow as retrieveNewAssignments, but the request lists the location IDs of
    * listOfSelectedShops. The only caller passes through here when that field is non-null; an
    * empty shop list sends a request with no IDs.
    */
   private void retrieveNewMsoAssignments(final List<SalvageAssignment> inspectionViews, final OnComplete onComplete){

        QuickValAssignmentRequest quickValAssignmentRequest = new QuickValAssignmentRequest();
       List<String> shopLocationIds = new ArrayList<>();
       quickValAssignmentRequest.setShopLocationIds(shopLocationIds);

        // Collects one location ID per selected shop, in the order of listOfSelectedShops.
        for(int i=0;i<listOfSelectedShops.size();i++){
           shopLocationIds.add(listOfSelectedShops.get(i).getLocationId());
        }

        if( onComplete == null){
            return;
        }

        try {
            // fetch assignments
            toggleSpinner(true);
            SDKConfigurator.getQuickValAssignmentsHandler().getAssignments(quickValAssignmentRequest, new OnHandlerCompletion<List<SalvageAssignment>, RESTErrorResponse>() {
                                @Override
                    public void onSuccess(final List<SalvageAssignment> salvageAssignments) {
                    log.i(TAG, "assignment retrieval success");
                    if(salvageAssignments != null) {
                        // Unlike the yard-number path, removeNonNewAssignments is not applied
                        // here; only the in-progress and submitted filters run.
                        SalvorDataUtil.removeInProgressAssignments(AllInspectionsActivity.this, salvageAssignments);
                        SalvorDataUtil.removeSubmittedAssignments(AllInspectionsActivity.this, salvageAssignments);

                        for(SalvageAssignment salvageAssignment : salvageAssignments){
                            if(salvageAssignment != null){
                                inspectionViews.add(salvageAssignment);
                            }
                                }
                            }
                        // fetch company configs before reporting completion
                            try {
                                // Company configs come from the salvor handler even in this
                                // shop-location path, with the same complete-on-every-outcome
                                // rule.
                                SDKConfigurator.getSalvorAssignmentsHandler().getSalvorCompanyConfigs(SalvorDataUtil.getAllCompanyCodes(salvageAssignments), new OnHandlerCompletion<Map<String, String>, RESTErrorResponse>(){
                                    @Override
                                    public void onSuccess(Map<String, String> stringStringMap) {
                                        SalvorDataUtil.setAllPcConfigs(stringStringMap, salvageAssignments);
                                        onComplete.complete();
                                    }

                                    @Override
                                    public void onFailure(RESTErrorResponse restErrorResponse) {
                                        onComplete.complete();
                                    }
                                });

                            } catch (final Exception e) {
                                log.e(TAG, e.getMessage());
                                onComplete.complete();
                            }
                    }

                    @Override
                    public void onFailure(final RESTErrorResponse restErrorResponse) {
                        final MessageAndTitle finalMt = QvMessageHelper.getMessageAndTitle(AllInspectionsActivity.this, restErrorResponse);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageHelper.showPopupError(AllInspectionsActivity.this, finalMt);
                            }
                        });
                        onComplete.complete();
                    }
                }
            );

        } catch (Exception ex) {
            // A synchronous failure to start the request stops the spinner and shows a toast
            // without calling onComplete.
            toggleSpinner(false);
            Toast.makeText(AllInspectionsActivity.this, "Unable to retrieve inspections at this time.", Toast.LENGTH_SHORT).show();
            log.e(TAG, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quick_valuation_menu_actions_hamburger_only, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the hamburger item does anything, but true is returned for every item, so all
        // selections count as handled here.
        if (menuItem.getItemId() == R.id.action_show_menu) {
            AnalyticsUtility.postEvent(AnalyticsEventType.HAMBURGER_MENU.getDesc(), AnalyticsEventType.NULL.getDesc());
            QvUserHelpDialog.showMenuDialog(this, toolbar);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume; lists refresh only when a tab is shown or through
        // onActivityResult.
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // While this listener runs, getSelectedItemId still reports the previous tab, so this
        // hides the outgoing fragment before the new one is shown.
        hideCurrentlySelectedNavView();
        if (item.getItemId() == R.id.action_new) {
            showSelectedNavView(FRAG_TAG_NEW_INSPECTIONS);
        } else if (item.getItemId() == R.id.action_in_progress) {
            showSelectedNavView(FRAG_TAG_IN_PROGRESS_INSPECTIONS);
        } else if (item.getItemId() == R.id.action_submitted) {
            showSelectedNavView(FRAG_TAG_SUBMITTED_INSPECTIONS);
        }

        return true;
    }

    private void showSelectedNavView(String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The first visit to a tab creates its fragment; later visits re-show the hidden instance,
        // so each tab keeps one fragment.
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            // Created with no initial list and the empty-list message; data is set below once the
            // tab's source is known.
            InspectionListFragment fragmentToAdd = InspectionListFragment.newInstance(null, getString(R.string.no_inspections_message));
            // commitNow applies the transaction at once, so the findFragmentByTag just below finds
            // the fragment; a deferred commit would leave it null on the first visit.
            fragmentManager
                    .beginTransaction()
                    .add(R.id.progress_and_submitted_list_container, fragmentToAdd, fragmentTag)
                    .commitNow();
        } else {
            fragmentManager
                    .beginTransaction()
                    .show(fragmentManager.findFragmentByTag(fragmentTag))
                    .commitNow();
        }
        InspectionListFragment inspectionListFragment = (InspectionListFragment) fragmentManager.findFragmentByTag(fragmentTag);

        // The new tab hides sorting and refetches on every visit, replacing the fragment's list
        // once the request chain completes.
        if (FRAG_TAG_NEW_INSPECTIONS.equals(fragmentTag)) {
            showSort(false);
            final List<SalvageAssignment> salvageAssignmentList = new ArrayList<>();

            if( listOfSelectedShops == null) {
                retrieveNewAssignments(salvageAssignmentList, new OnComplete() {
                    @Override
                    public void complete() {
                        // OnComplete may be called off the main thread, so setting the list and
                        // stopping the spinner are posted to the UI thread.
                        AllInspectionsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inspectionListFragment.setSalvageAssignmentList(salvageAssignmentList);
                                toggleSpinner(false);
                            }
                        });
                    }
                });
            }
            else{
                // The back button to shop selection is made visible only in the shop-location
                // case.
                showMsoConfig(true);
                retrieveNewMsoAssignments(salvageAssignmentList, new OnComplete() {
                    @Override
                    public void complete() {
                        AllInspectionsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inspectionListFragment.setSalvageAssignmentList(salvageAssignmentList);
                                toggleSpinner(false);
                            }
                        });
                    }
                });
            }

        }
        else if (FRAG_TAG_IN_PROGRESS_INSPECTIONS.equals(fragmentTag)) {
            // The in-progress list is set before updateSortEnabled, because that method reads its
            // count from the fragment.
            inspectionListFragment.setSalvageAssignmentList(SalvorDataUtil.getInProgressAssignments(this));
            showSort(true);
            updateSortEnabled(fragmentTag);
        }
        else if (FRAG_TAG_SUBMITTED_INSPECTIONS.equals(fragmentTag)) {
            inspectionListFragment.setSalvageAssignmentList(SalvorDataUtil.getSubmittedAssignments(this));
            showSort(true);
            updateSortEnabled(fragmentTag);
        }

    }

    /**
     * enable or disable the sort button depending on the number of inspections in the given tag list
     * @param fragmentTag - which list fragment to check
     */
    public void updateSortEnabled(String fragmentTag){
        // The count drives both the button and sorting: with 0 or 1 inspections the button is
        // disabled and nothing is sorted; with 3, for example, it is enabled and the list is
        // sorted with the saved comparator.
        int count = ((InspectionListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag)).getNumInspections();
        toggleSortEnabled(count > 1);
        if(count>1){
            ((InspectionListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag)).sortData(getSortComparator());
        }
    }

    /**
     * get the preferred comparator based on user selection
     * @return - the comparator
     */
    public Comparator<SalvageAssignment> getSortComparator(){
        // Saved sort 0 picks LastModifiedComparator reversed; 1 and any other value pick
        // InspectionRequestDateComparator reversed, so an unknown saved value falls back to
        // request date.
        Comparator<SalvageAssignment> comparator;
        switch (SalvorDataUtil.getSavedSort(this)){
            case 0:
                comparator = new LastModifiedComparator().reversed();
                break;
            case 1:
                comparator = new InspectionRequestDateComparator().reversed();
                break;
            default:
                comparator = new InspectionRequestDateComparator().reversed();
        }
        return comparator;
    }

    /**
     * Color and enabled state change together so the button looks disabled whenever it cannot be
     * tapped; the null check covers calls made before onCreate finds the view.
     */
    public void toggleSortEnabled(boolean enable){
        if(sortButton != null) {
            if (enable) {
                sortButton.setTextColor(getResources().getColor(R.color.sortEnabled));
                sortButton.setEnabled(true);
            } else {
                sortButton.setTextColor(getResources().getColor(R.color.sortDisabled));
                sortButton.setEnabled(false);
            }
        }
    }
    /**
     * INVISIBLE rather than GONE keeps the button's space in the toolbar, so the layout does not
     * shift between tabs.
     */
    public void showSort(boolean show){
        if(sortButton == null){
            return;
        }
        if(show) {
            sortButton.setVisibility(View.VISIBLE);
        }
        else{
            sortButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses INVISIBLE for the same reason as showSort, keeping the back button's space in the
     * toolbar.
     */
    public void showMsoConfig(boolean show){
        if(backBtn == null){
            return;
        }
        if(show) {
            backBtn.setVisibility(View.VISIBLE);
        }
        else{
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides rather than removes, so the fragment and its list survive until the tab is shown
     * again.
     */
    private void hideCurrentlySelectedNavView() {
        String selectedFragTag = getSelectedFragTag();
        if (selectedFragTag != null) {
            Fragment selectedFragment = getSupportFragmentManager().findFragmentByTag(selectedFragTag);
            if (selectedFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(selectedFragment)
                        .commitNow();
            }
        }
    }

    /**
     * Returns null when the selected item matches none of the three tab IDs, and callers then skip
     * hiding.
     */
    private String getSelectedFragTag() {
        int selectedItemId = bottomNavigationView.getSelectedItemId();
        if (selectedItemId == R.id.action_new) {
            return FRAG_TAG_NEW_INSPECTIONS;
        }
        if (selectedItemId == R.id.action_in_progress) {
            return FRAG_TAG_IN_PROGRESS_INSPECTIONS;
        }
        if (selectedItemId == R.id.action_submitted) {
            return FRAG_TAG_SUBMITTED_INSPECTIONS;
        }
        return null;
    }

    /**
     * String.valueOf(Object) turns a null yard number into the text "null"; the "%s" format passes
     * the string through unchanged.
     */
    protected void populateSalvageYardNumber() {
        Long currentYardNumber = SalvorDataUtil.getCurrentYardNumber(this);
        ((TextView) findViewById(R.id.salvage_yard_value)).setText(String.format("%s", String.valueOf(currentYardNumber)));
    }

    /**
     * Saves the choice before sorting, so getSortComparator applies the same order on later tab
     * switches. The comparator matches case 0 there.
     */
    @Override
    public void onSelectLastUpdated() {
        SalvorDataUtil.saveSortLastModified(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Log.i("SELECTED", getSelectedFragTag());
        ((InspectionListFragment) fragmentManager.findFragmentByTag(getSelectedFragTag())).sortData(new LastModifiedComparator().reversed());
    }

    /**
     * Saves the request-date choice and sorts the visible list, matching case 1 of
     * getSortComparator.
     */
    @Override
    public void onSelectInspectionRequestDate() {
        SalvorDataUtil.saveSortCreateDate(this);
        ((InspectionListFragment) getSupportFragmentManager().findFragmentByTag(getSelectedFragTag())).sortData(new InspectionRequestDateComparator().reversed());
    }

    /**
     * Cancelling leaves both the saved sort and the current order unchanged.
     */
    @Override
    public void onCancel() {

    }

    /**
     * The handling depends on QV_MODE; a mode other than SALVOR or DRP matches no case, and the
     * tap does nothing.
     */
    @Override
    public void onItemClicked(SalvageAssignment assignment) {
        switch (QV_MODE.get(this)) {
            case SALVOR:
                salvorItemOnClick(assignment);
                break;
            case DRP:
                drpItemOnClick(assignment);
                break;
        }
    }

    /**
     * In-progress and submitted assignments open their detail directly; any other status first
     * asks for confirmation through a dialog.
     */
    private void drpItemOnClick(SalvageAssignment salvageAssignment) {
        if (salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.IN_PROGRESS || salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.SUBMITTED) {
            goToInspectionDetails(salvageAssignment);
        } else {
            promptToStartInspectionDrp(salvageAssignment);
        }
    }

    /**
     * Other statuses go to ScanLotActivity first; the assignment travels under the same extra key
     * that onActivityResult reads back after a matched scan.
     */
    private void salvorItemOnClick(SalvageAssignment salvageAssignment) {
        if (salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.IN_PROGRESS || salvageAssignment.getAssgnStatus() == SalvageAssignment.AssgnStatus.SUBMITTED) {
            goToInspectionDetails(salvageAssignment);
        } else {
            Intent salvorLotScan = new Intent(AllInspectionsActivity.this, ScanLotActivity.class);
            salvorLotScan.putExtra("INTENT_INSPECTION_DETAILS", (Serializable) salvageAssignment);
            startActivityForResult(salvorLotScan, REQUEST_LOT_SCAN);
        }
    }

    /**
     * Only the positive button opens the detail screen; the negative button just dismisses,
     * leaving the assignment untouched.
     */
    private void promptToStartInspectionDrp(final SalvageAssignment salvageAssignment) {
        AlertDialog startInspectionPrompt = new AlertDialog.Builder(this)
                .setMessage(R.string.startDrpInspectionPromptMsg)
                .setPositiveButton(R.string.startDrpInspectionPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToInspectionDetails(salvageAssignment);
                    }
                })
                .setNegativeButton(R.string.startDrpInspectionNegativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        startInspectionPrompt.show();
    }

    /**
     * Started for a result so onActivityResult can switch tabs once the detail screen closes.
     */
    private void goToInspectionDetails(SalvageAssignment salvageAssignment) {
        Intent inspectionDetailsIntent = new Intent(AllInspectionsActivity.this, InspectionDetailActivity.class);
        inspectionDetailsIntent.putExtra("INTENT_INSPECTION_DETAILS", (Serializable) salvageAssignment);
        startActivityForResult(inspectionDetailsIntent, REQUEST_INSP_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){

            case REQUEST_INSP_DETAIL:
                // 33: inspection was submitted
                if (resultCode == InspectionDetailActivity.RESULT_SUBMIT_SUCCESS) {
                    // setSelectedItemId runs onNavigationItemSelected, which hides the current tab
                    // and reloads the submitted list, so the newly submitted inspection appears
                    // before the banner is shown.
                    bottomNavigationView.setSelectedItemId(R.id.action_submitted);
                    submissionSuccessView.show();
                }
                else {
                    // Any other result, including a cancel, moves to the in-progress tab and
                    // reloads that list.
                    bottomNavigationView.setSelectedItemId(R.id.action_in_progress);
                }
                break;

            case REQUEST_LOT_SCAN:
                // 5: lot data retrieved successfully
                if (resultCode == ScanLotActivity.RESULT_LOT_MATCHED && data != null ) {
                    // The returned assignment is read from the result intent rather than reused
                    // from the tap, and detail opens only when both the result data and the
                    // assignment are present.
                    Serializable assgnInfo = data.getSerializableExtra("INTENT_INSPECTION_DETAILS");
                    if(assgnInfo != null) {
                        goToInspectionDetails((SalvageAssignment) assgnInfo);
                    }
                }
                break;
        }
    }

    /**
     * INVISIBLE keeps the spinner's layout space, so turning it off leaves the surrounding views
     * in place.
     */
    protected void toggleSpinner( boolean on){
        if( on ){
            findViewById(R.id.progressSpinner).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.progressSpinner).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE here, unlike the spinner, so the hidden banner takes no space.
     */
    private void showSubmissionSuccessfulSection(boolean show) {
        if (show) {
            submissionSuccessView.setVisibility(View.VISIBLE);
        } else {
            submissionSuccessView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts shop selection without finishing this activity, so it stays on the back stack; a
     * failure to start is only logged.
     */
    private void routeToShopSelection(){
        Intent iMainPage = null;
        try {
            iMainPage = new Intent(AllInspectionsActivity.this, ShopSelectionActivity.class);
            startActivity(iMainPage);
        }

        catch (Exception e) {
            Log.e(TAG, "routeToShopSelection: ", e);
        }

    }
}
