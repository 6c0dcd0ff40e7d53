/*
 * Shows the progress of each condition photo group and routes the user into photo capture, the
 * per-group summary, additional information or video capture. onCreateView wires a click handler
 * for each group. It hides any group that the dynamic configuration, or the static resource arrays
 * when no dynamic configuration exists, marks as disabled, and counts that group as complete. Each
 * onResume, updateImageTotalViews recounts taken and skipped images per group. To do this it
 * reconfigures the shared QEPhotoCaptureConfigurationFactory group by group, then sets the four
 * completion flags. Those flags decide whether a tap opens capture or the summary screen. Once all
 * four are set, the host activity gets result 33 and the submit button is enabled.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.mobile.sdk.android.qephotocapture.utils.QEPhotoCaptureConfigurationFactory;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.legacy.CarouselItem;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.domain.ImageMetadata;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.domain.appconfig.qv.ConditionPhotos;
import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.activity.AdditionalInformationActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.DrpQvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvLsPhotoCaptureLandscapeActivity;
import com.belremex.sdk.android.uiquickvaluation.activity.QvPcSummaryActivity;
import com.belremex.sdk.android.uiquickvaluation.util.QV_MODE;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvDataUtil;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserHelpDialog;
import com.belremex.sdk.android.uiquickvaluation.util.QvUserPreferencesUtil;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;
import com.belremex.sdk.android.uivideocapture.activity.VideoCaptureLandscapeActivity;

import java.util.Collection;
import java.util.List;

/**
 * The four completion flags are the state shared by onCreateView, updateImageTotalViews and the
 * launch methods. They start false and are only ever set to true here, either when a group is
 * hidden by configuration or when its taken plus skipped count reaches the configured total.
 */
public class AllConditionsSummaryFragment extends LogSupportAppCompatFragment {

    /**
     * Result code set on the host activity once all four condition groups are complete; it is
     * public so the caller can compare against it.
     */
    public static final int RESULT_ALL_IMAGES_TAKEN = 33;
    private static final String TAG = "AllCondSumFrag";
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_ENABLE_VIDEO = "ENABLE_VIDEO";

    /**
     * Each launch uses its own request code so onActivityResult can tell which capture screen
     * returned.
     */
    private static final int REQUEST_PC_CONDITION_EXTERIOR = 100;
    private static final int REQUEST_PC_PASSENGER_SIDE = 101;
    private static final int REQUEST_PC_DRIVER_SIDE = 102;
    private static final int REQUEST_PC_CONDITION_INTERIOR = 103;
    private static final int REQUEST_VIDEO_CAPTURE = 104;

    /**
     * Root view inflated in onCreateView. updateImageTotalViews returns early while it is still
     * null, because onResume can be reached before a view exists.
     */
    private View view;
    private Context context;
    /**
     * Stays null when DataService.getInstance throws, since the exception is only logged.
     */
    private DataService dataService;

    private boolean interiorConditionsComplete = false;
    private boolean exteriorConditionsComplete = false;
    private boolean driverSideConditionsComplete = false;
    private boolean passengerSideConditionsComplete = false;
    /**
     * Comes either from the fragment arguments (newInstance) or from the enableVideo XML attribute
     * read in onInflate.
     */
    private boolean enableVideo = false;

    /**
     * Sets up the options menu, captures the context and obtains the data service; the video flag
     * is read from arguments only when arguments exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the help action would not
        // appear.
        setHasOptionsMenu(true);

        context = getContext();
        // A fragment declared in layout XML has no arguments, so the value set earlier by
        // onInflate is kept; when arguments exist they overwrite it.
        if (getArguments() != null) {
            enableVideo = getArguments().getBoolean(KEY_ENABLE_VIDEO, false);
        }

        try {
            dataService = DataService.getInstance(getContext());
        }
        catch (Exception ex) {
            log.e(TAG, "onCreate: Unable to get data service.", ex);
        }
    }

    /**
     * Runs on first display and again after returning from any capture, summary or information
     * screen launched here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so counts, check icons and completion flags reflect images
        // saved by the activities that just closed.
        updateImageTotalViews();
        // The help dialog appears on each resume for as long as the stored shown-flag is false.
        if (!QvUserPreferencesUtil.getShownHelpDialogFlag(context)) {
            QvUserHelpDialog.showConsumerHelpDialog(context);
        }
    }

    /**
     * Builds the group rows, their click handlers, configuration-based hiding and the optional
     * video row; photo counts are filled in later by updateImageTotalViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_conditions_summary, container, false);
        // load the dynamic configuration; the static configuration is used when it is missing
        QvConfiguration dynamicQvConfiguration = QvDataUtil.getQvConfiguration(dataService);

        //Item Condition - Exterior block
        view.findViewById(R.id.conditionsGroupContainerExterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPhotoCaptureForConditionExterior();
            }
        });
        // A hidden group is marked complete so that it cannot block the all-complete check in
        // updateImageTotalViews. The null checks split the two sources: dynamic config when
        // present, otherwise the static arrays.
        if ((dynamicQvConfiguration != null && dynamicQvConfiguration.getConditionPhotos().getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.EXTERIOR).isDisabled()) ||
            (dynamicQvConfiguration == null && staticConfigIsDisabled(ConditionPhotos.COND_CAT_TYPE.EXTERIOR))) {
            view.findViewById(R.id.conditionsGroupContainerExterior).setVisibility(View.GONE);
            exteriorConditionsComplete = true;
        }


        //Item Condition - Driver Side block
        view.findViewById(R.id.conditionsGroupContainerDriverSide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPhotoCaptureForConditionDriverSide();
            }
        });
        if ((dynamicQvConfiguration != null && dynamicQvConfiguration.getConditionPhotos().getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.DRIVERSIDE).isDisabled()) ||
            (dynamicQvConfiguration == null && staticConfigIsDisabled(ConditionPhotos.COND_CAT_TYPE.DRIVERSIDE))) {
            view.findViewById(R.id.conditionsGroupContainerDriverSide).setVisibility(View.GONE);
            driverSideConditionsComplete = true;
        }



        //Item Condition - Passenger Side block
        view.findViewById(R.id.conditionsGroupContainerPassSide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPhotoCaptureForConditionPassengerSide();
            }
        });
        if ((dynamicQvConfiguration != null && dynamicQvConfiguration.getConditionPhotos().getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.PASSSIDE).isDisabled()) ||
            (dynamicQvConfiguration == null && staticConfigIsDisabled(ConditionPhotos.COND_CAT_TYPE.PASSSIDE))) {
            view.findViewById(R.id.conditionsGroupContainerPassSide).setVisibility(View.GONE);
            passengerSideConditionsComplete = true;
        }


        //Item Condition - Interior block
        view.findViewById(R.id.conditionsGroupContainerInterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check third row prompt
                if (QvUserPreferencesUtil.getThirdRowPromptFlag(getContext())) {
                    // The third-row question is asked only once. After the prompt flag is saved,
                    // later taps reuse the stored yes/no answer instead of showing the dialog.
                    launchPhotoCaptureForConditionInterior(QvUserPreferencesUtil.getThirdRowFlagFromSp(getContext()));
                } else {
                    // prompt the user if they want the third row or not
                    promptForThirdRow();
                }
            }
        });
        if ((dynamicQvConfiguration != null && dynamicQvConfiguration.getConditionPhotos().getSpecificCategory(ConditionPhotos.COND_CAT_TYPE.INTERIOR).isDisabled()) ||
            (dynamicQvConfiguration == null && staticConfigIsDisabled(ConditionPhotos.COND_CAT_TYPE.INTERIOR))) {
            view.findViewById(R.id.conditionsGroupContainerInterior).setVisibility(View.GONE);
            interiorConditionsComplete = true;
        }


        //Item Condition - Additional block
        view.findViewById(R.id.conditionsGroupContainerAdditional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchAdditionalInformationActivity();
            }
        });

        // The video row is made visible and clickable only when video is enabled; otherwise it
        // keeps the visibility the layout declares and has no click handler.
        if(enableVideo) {
            view.findViewById(R.id.conditionsGroupContainerVideo).setVisibility(View.VISIBLE);
            view.findViewById(R.id.conditionsGroupContainerVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoItem videoItem;
                    Intent intent = new Intent(getActivity(), VideoCaptureLandscapeActivity.class);

                    // A previously stored video is handed to the capture activity, and an already
                    // uploaded one opens in preview mode. With no stored video, the capture
                    // activity starts with no extras.
                    if(SalvorDataUtil.retrieveVideo(getContext()) != null) {
                        videoItem = SalvorDataUtil.retrieveVideo(getContext());

                        if(videoItem != null) {
                            intent.putExtra(VideoCaptureLandscapeActivity.CAPTURED_VIDEO_INTENT_KEY, videoItem);

                            if(videoItem.isPreviouslyUploaded()) {
                                intent.putExtra(VideoCaptureLandscapeActivity.INTENT_PREVIEW_MODE, true);
                            }
                        }
                    }

                    startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
                }
            });
        }

        // Finishes the host activity before posting the analytics event. Whatever result was set
        // earlier (33 only when all groups were complete) is what the caller receives.
        view.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                AnalyticsUtility.postEvent(AnalyticsEventType.CONDITIONPHOTOS_DONE.getDesc(), AnalyticsEventType.NULL.getDesc());
            }
        });

        return view;
    }

    /**
     * Factory that stores the video flag in the fragment arguments, which the framework keeps
     * across fragment recreation, rather than in a field.
     */
    public static AllConditionsSummaryFragment newInstance(boolean enableVideo) {
        Bundle args = new Bundle();
        AllConditionsSummaryFragment frag;

        args.putBoolean(KEY_ENABLE_VIDEO, enableVideo);

        frag = new AllConditionsSummaryFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * Called when the fragment is declared in layout XML, before onCreate. It reads the
     * enableVideo styleable attribute only if video is not already enabled, and recycles the
     * TypedArray after reading.
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        if(enableVideo == false) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AllConditionsSummaryFragment);
            enableVideo = a.getBoolean(R.styleable.AllConditionsSummaryFragment_enableVideo, false);
            a.recycle();
        }
    }

    /**
     * Inflates the fragment's menu and tints the help icon when that item is present, since the
     * menu resource may lack it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_all_cond_frag, menu);
        MenuItem helpItem = menu.findItem(R.id.action_show_help);
        if (helpItem != null) {
            DrawableCompat.setTint(helpItem.getIcon(), getResources().getColor(R.color.help_icon));
        }
    }

    /**
     * Only the help action is handled here; returning false for any other item lets the host
     * activity or other fragments process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_help) {
            QvUserHelpDialog.showConsumerHelpDialog(context);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A complete group opens the summary screen for its configuration key. Otherwise capture
     * starts with the matching config type, and its result is routed back through
     * onActivityResult. The passenger, driver and interior launchers follow the same pattern.
     */
    protected void launchPhotoCaptureForConditionExterior() {
        if(exteriorConditionsComplete) {
            launchSummaryActivity("KEY_CONDITION_EXTERIOR_PC_CONFIG");
        }
        else {
            Intent intent = getPcForMode();
            intent.putExtra("INTENT_CONFIG_TYPE",
                    QvLsPhotoCaptureLandscapeActivity.QV_PC_CONFIG_TYPE.CONDITION_EXTERIOR.getTypeStr());
            startActivityForResult(intent, REQUEST_PC_CONDITION_EXTERIOR);
        }
    }

    protected void launchPhotoCaptureForConditionPassengerSide() {
        if(passengerSideConditionsComplete) {
            launchSummaryActivity("KEY_CONDITION_PASS_SIDE_PC_CONFIG");
        }
        else {
            Intent intent = getPcForMode();
            intent.putExtra("INTENT_CONFIG_TYPE",
                    QvLsPhotoCaptureLandscapeActivity.QV_PC_CONFIG_TYPE.PASSENGER_SIDE.getTypeStr());
            startActivityForResult(intent, REQUEST_PC_PASSENGER_SIDE);
        }
    }

    protected void launchPhotoCaptureForConditionDriverSide() {
        if(driverSideConditionsComplete) {
            launchSummaryActivity("KEY_CONDITION_DRIVER_SIDE_PC_CONFIG");
        }
        else {
            Intent intent = getPcForMode();
            intent.putExtra("INTENT_CONFIG_TYPE",
                    QvLsPhotoCaptureLandscapeActivity.QV_PC_CONFIG_TYPE.DRIVER_SIDE.getTypeStr());
            startActivityForResult(intent, REQUEST_PC_DRIVER_SIDE);
        }
    }

    /**
     * The third-row extra is added when either the argument or the stored preference is true. A
     * stored "yes" therefore wins over a false argument, while argument false with stored false
     * sends no extra at all.
     */
    protected void launchPhotoCaptureForConditionInterior(boolean selectedThirdRow) {
        if(interiorConditionsComplete) {
            launchSummaryActivity("KEY_CONDITION_INTERIOR_PC_CONFIG");
        }
        else {
            Intent intent = getPcForMode();
            intent.putExtra("INTENT_CONFIG_TYPE",
                    QvLsPhotoCaptureLandscapeActivity.QV_PC_CONFIG_TYPE.INTERIOR.getTypeStr());
            if (selectedThirdRow || QvUserPreferencesUtil.getThirdRowFlagFromSp(getContext())) {
                intent.putExtra("INTENT_THIRD_ROW_FLAG", true);
            }
            startActivityForResult(intent, REQUEST_PC_CONDITION_INTERIOR);
        }
    }

    /**
     * DRP mode gets its own capture activity; every other mode uses the standard landscape capture
     * activity.
     */
    private Intent getPcForMode() {
        if (QV_MODE.get(getActivity()) == QV_MODE.DRP) {
            return new Intent(getActivity(), DrpQvLsPhotoCaptureLandscapeActivity.class);
        } else {
            return new Intent(getActivity(), QvLsPhotoCaptureLandscapeActivity.class);
        }
    }

    protected void promptForThirdRow() {
        // Both buttons save the prompt flag, so the question is not asked again, and store the
        // answer before launching interior capture with that same answer. Dismissing the dialog
        // without a button saves nothing and launches nothing.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.third_row_title))
                .setMessage(getResources().getString(R.string.third_row_question))
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mark the prompt flag and the value of YES for the third row
                        QvUserPreferencesUtil.saveThirdRowPromptFlag(getContext(), true);
                        QvUserPreferencesUtil.writeThirdRowFlagToSp(getContext(), true);
                        // now launch PC with the third row setting
                        launchPhotoCaptureForConditionInterior(true);
                    }
                })
                .setNegativeButton(getString(R.string.text_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mark the prompt flag and the value of NO for the third row
                        QvUserPreferencesUtil.saveThirdRowPromptFlag(getContext(), true);
                        QvUserPreferencesUtil.writeThirdRowFlagToSp(getContext(), false);
                        // now launch PC with the third row setting
                        launchPhotoCaptureForConditionInterior(false);
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Opens the additional-information screen without expecting a result; its image count is
     * picked up on the next resume.
     */
    protected void launchAdditionalInformationActivity() {
        Intent intent = new Intent(getActivity(), AdditionalInformationActivity.class);
        startActivity(intent);
    }

    /**
     * A successful capture leads straight to that group's summary screen, and any other result
     * code is ignored. The completion flags themselves are only updated by the
     * updateImageTotalViews call in the following onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case REQUEST_PC_CONDITION_EXTERIOR:
                // Check which request result was returned
                if(Activity.RESULT_OK == resultCode) {
                    // Launch the Condition summary screen
                    launchSummaryActivity("KEY_CONDITION_EXTERIOR_PC_CONFIG");
                }
                break;

            case REQUEST_PC_PASSENGER_SIDE:
                // Check which request result was returned
                if(Activity.RESULT_OK == resultCode) {
                    // Launch the Condition summary screen
                    launchSummaryActivity("KEY_CONDITION_PASS_SIDE_PC_CONFIG");
                }
                break;

            case REQUEST_PC_DRIVER_SIDE:
                // Check which request result was returned
                if(Activity.RESULT_OK == resultCode) {
                    // Launch the Condition summary screen
                    launchSummaryActivity("KEY_CONDITION_DRIVER_SIDE_PC_CONFIG");
                }
                break;

            case REQUEST_PC_CONDITION_INTERIOR:
                // Check which request result was returned
                if(Activity.RESULT_OK == resultCode) {
                    // Launch the Condition summary screen
                    launchSummaryActivity("KEY_CONDITION_INTERIOR_PC_CONFIG");
                }
                break;

            case REQUEST_VIDEO_CAPTURE:
                // A video result is persisted and its check icon set at once, because the video
                // row plays no part in the completion flags. The result Intent is read without a
                // null check.
                if (Activity.RESULT_OK == resultCode) {
                    ImageView view;
                    VideoItem videoItem;

                    // The captured item is returned as a Serializable extra under the key defined
                    // by the capture activity.
                    videoItem = (VideoItem) data.getSerializableExtra(VideoCaptureLandscapeActivity.RESULT_CAPTURED_VIDEO_ITEM);
                    videoItem.getVideoPath();
                    SalvorDataUtil.saveVideo(getContext(), videoItem);

                    view = (ImageView) this.view.findViewById(R.id.conditionExpGroupIconVideo);
                    view.setImageResource(R.drawable.ic_check_circle);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The summary screen receives one of the four configuration key strings used throughout this
     * fragment as its INTENT_PC_TYPE extra.
     */
    protected void launchSummaryActivity(final String pcType) {
        Intent intent = new Intent(getActivity(), QvPcSummaryActivity.class);
        intent.putExtra("INTENT_PC_TYPE", pcType);
        startActivity(intent);
    }

    /**
     * Recounts every group and updates its "taken of total" label, check icon and completion flag;
     * it depends on dataService being available.
     */
    protected void updateImageTotalViews() {
        if (view == null) {
            // the view has not been created yet
            return;
        }
        // update the image totals for each Condition camera
        // Do on exterior first
        int totalExteriorPhotosNeeded = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredExteriorPhotos(context);
        // Each side group follows the same order. The label shows only taken images; then the
        // group's configure call must run before getAllConfiguredCarouselItems, because the
        // factory returns whatever configuration was applied last. Skipped items count toward
        // completion but not toward the label.
        Collection<CarouselItem> configuredExteriorItems;
        int numExteriorTaken = QvDataUtil.getNumTakenImagesForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondExtKey(context));
        int exteriorSkippedCount;

        ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewExterior)).setText(numExteriorTaken + " " + context.getString(R.string.of) + " " + totalExteriorPhotosNeeded);
        // get skipped items for the collection
        QuickValPhotoCaptureConfigurator.configureConditionExterior(getContext());
        configuredExteriorItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
        exteriorSkippedCount = getNumSkippedImagesForCollection(QuickValPhotoCaptureConfigurator.getCondExtKey(context), configuredExteriorItems);
        // Worked example: 8 configured, 5 taken, 3 skipped gives 5 + 3 >= 8, so the group is
        // marked complete while its label still reads "5 of 8".
        if ((numExteriorTaken + exteriorSkippedCount) >= totalExteriorPhotosNeeded) {
            ((ImageView) view.findViewById(R.id.conditionExpGroupIconExterior)).setImageResource(R.drawable.ic_check_circle);
            exteriorConditionsComplete = true;
        }
        //passengerSide or rightside photos
        int totalPsPhotosNeeded = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredPassengerSidePhotos(context);
        int numPsTaken = QvDataUtil.getNumTakenImagesForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondPassSideKey(context));
        Collection<CarouselItem> configuredPsItems;
        int psSkippedCount;

        ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewPassSide)).setText(numPsTaken + " " + context.getString(R.string.of) + " " + totalPsPhotosNeeded);
        // get skipped items for condition passenger collection
        QuickValPhotoCaptureConfigurator.configureConditionPassengerSide(getContext());
        configuredPsItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
        psSkippedCount = getNumSkippedImagesForCollection(QuickValPhotoCaptureConfigurator.getCondPassSideKey(context), configuredPsItems);
        if ((numPsTaken + psSkippedCount) >= totalPsPhotosNeeded) {
            ((ImageView) view.findViewById(R.id.conditionExpGroupIconPassSide)).setImageResource(R.drawable.ic_check_circle);
            passengerSideConditionsComplete = true;
        }
        //DriverSide or leftSide photos
        int totalDsPhotosNeeded = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredDriverSidePhotos(context);
        int numDsTaken = QvDataUtil.getNumTakenImagesForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondDrSideKey(context));
        Collection<CarouselItem> configuredDsItems;
        int dsSkippedCount;

        ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewDriverSide)).setText(numDsTaken + " " + context.getString(R.string.of) + " " + totalDsPhotosNeeded);
        // get skipped items for condition driver side
        QuickValPhotoCaptureConfigurator.configureConditionDriverSide(getContext());
        configuredDsItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
        dsSkippedCount = getNumSkippedImagesForCollection(QuickValPhotoCaptureConfigurator.getCondDrSideKey(context), configuredDsItems);
        if ((numDsTaken + dsSkippedCount) >= totalDsPhotosNeeded) {
            ((ImageView) view.findViewById(R.id.conditionExpGroupIconDriverSide)).setImageResource(R.drawable.ic_check_circle);
            driverSideConditionsComplete = true;
        }
        //Interior images
        // the interior is only configured when its collection exists
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getCondIntKey(context))) {
            // The interior group is only counted when its collection exists. The stored third-row
            // answer chooses both the total and the configuration used to find skippable items, so
            // the two always match.
            int numInteriorTaken = QvDataUtil.getNumTakenImagesForCollection(dataService, QuickValPhotoCaptureConfigurator.getCondIntKey(context));
            int totalInteriorPhotosNeeded;
            Collection<CarouselItem> configuredInteriorItems;
            int interiorSkippedCount;

            // set the label according to the third row config value
            if (QvUserPreferencesUtil.getThirdRowFlagFromSp(getContext())) {
                totalInteriorPhotosNeeded = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredInteriorTrPhotos(context);
                // get skipped items for interior collection
                QuickValPhotoCaptureConfigurator.configureConditionInteriorWithThirdRow(getContext());
            } else {
                totalInteriorPhotosNeeded = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredInteriorPhotos(context);
                // get skipped items for interior collection
                QuickValPhotoCaptureConfigurator.configureConditionInterior(getContext());
            }
            configuredInteriorItems = QEPhotoCaptureConfigurationFactory.getInstance(getContext()).getAllConfiguredCarouselItems();
            interiorSkippedCount = getNumSkippedImagesForCollection(QuickValPhotoCaptureConfigurator.getCondIntKey(context), configuredInteriorItems);

            ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewInterior)).setText(numInteriorTaken + " " + context.getString(R.string.of) + " " + totalInteriorPhotosNeeded);
            if ((numInteriorTaken + interiorSkippedCount) >= totalInteriorPhotosNeeded) {
                ((ImageView) view.findViewById(R.id.conditionExpGroupIconInterior)).setImageResource(R.drawable.ic_check_circle);
                interiorConditionsComplete = true;
            }
        }
        else {
            // With no interior collection, the label shows zero against the total implied by the
            // third-row answer. The interior flag is left as it was, so it stays false unless
            // configuration hid the group.
            int totalInteriorPhotos;
            // set the label according to the third row config value
            if (QvUserPreferencesUtil.getThirdRowFlagFromSp(getContext())) {
                totalInteriorPhotos = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredInteriorTrPhotos(getContext());
            } else {
                totalInteriorPhotos = QuickValPhotoCaptureConfigurator.getTotalNumConfiguredInteriorPhotos(getContext());
            }
            ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewInterior)).setText("0 " + context.getString(R.string.of) + " " + totalInteriorPhotos);
        }

        //Additional images
        if (dataService.imageCollectionExists(QuickValPhotoCaptureConfigurator.getAdditionalKey(context))) {
            // Additional images are capped at a fixed 10 with a fixed English label. Reaching 10
            // only shows the check icon and never affects the completion flags.
            int numSupportAdditionalImages = 10;
            int numAdditionalTaken = QvDataUtil.getNumTakenImagesForCollection(dataService, QuickValPhotoCaptureConfigurator.getAdditionalKey(context));

            ((TextView) view.findViewById(R.id.conditionPhotoCountTextViewAdditional)).setText("Maximum of " + numSupportAdditionalImages);

            if (numAdditionalTaken >= numSupportAdditionalImages) {
                ((ImageView) view.findViewById(R.id.conditionExpGroupIconAdditional)).setImageResource(R.drawable.ic_check_circle);
            }
        }
        //Check if video was captured
        if(enableVideo && SalvorDataUtil.retrieveVideo(getContext()) != null) {
            ((ImageView) view.findViewById(R.id.conditionExpGroupIconVideo)).setImageResource(R.drawable.ic_check_circle);
        }
        // if all required images are taken, we can return 33
        if (exteriorConditionsComplete && interiorConditionsComplete && driverSideConditionsComplete && passengerSideConditionsComplete) {
            // Runs only when all four flags are true. A resume where they are not all true neither
            // clears a result already set nor disables the submit button again.
            getActivity().setResult(RESULT_ALL_IMAGES_TAKEN);
            enableSubmitButton();
        }
    }

    /**
     * Counts configured items flagged skippable ("y", any case) that have no metadata in the
     * collection, or whose metadata has no stored image. A missing or empty collection yields 0,
     * so with nothing captured yet no item counts as skipped. Example: items A(y), B(n), C(y) with
     * only A captured gives 1.
     */
    private int getNumSkippedImagesForCollection(String collectionKey, Collection<CarouselItem> configuredItems) {
        int skippedCount = 0;
        ImageMetadata imDat;
        List<ImageMetadata> imageData = null;

        // get the image collection if it exists
        if (dataService.imageCollectionExists(collectionKey)) {
            // The metadata list stays null when the collection does not exist, and the size check
            // below then skips the loop.
            imageData = dataService.getImageCollection(collectionKey).getImages();
        }
        // check if collection has any items
        if (imageData != null && imageData.size() > 0) {
            // iterate over configured carousel items
            for (CarouselItem item : configuredItems) {
                // see if this item is skippable
                if ("y".equalsIgnoreCase(item.getSkippableFlag())) {
                    // see if anything is in the collection with this id
                    imDat = QvDataUtil.findImageMetaDataById(imageData, ImageMetadata.generateId(collectionKey, item.getId()));
                    // The metadata id is built from the collection key and the carousel item id,
                    // so the same item id in different groups does not collide.
                    if (imDat == null || !QvDataUtil.imageExistsForId(dataService, imDat.getId())) {
                        // no image was found, increment skipped count
                        skippedCount = skippedCount + 1;
                    }
                }
            }
        }
        return skippedCount;
    }

    private void enableSubmitButton() {
        // Only ever enables the submit button; its initial disabled state, if any, comes from the
        // layout.
        view.findViewById(R.id.submitButton).setEnabled(true);
    }

    /**
     * Check the static configuration to see if the category type is disabled
     *
     * @param categoryType - the category to look up
     * @return true if the static configuration has all photos for this type set to true
     */
    private boolean staticConfigIsDisabled(ConditionPhotos.COND_CAT_TYPE categoryType) {
        // rc starts true and is ANDed with each entry, so an empty array, or a category with no
        // case in the switch, counts as disabled. Example: ["true","TRUE"] gives true, while
        // ["true","false"] gives false.
        boolean rc = true;
        String[] staticConfigValues = null;
        // retrieve the string array entries from the xml that match the condition type
        switch (categoryType) {
            case EXTERIOR:
                staticConfigValues = getContext().getResources().getStringArray(R.array.OmitItemConditionExterior);
                break;

            case INTERIOR:
                staticConfigValues = getContext().getResources().getStringArray(R.array.OmitItemConditionInterior);
                break;

            case DRIVERSIDE:
                staticConfigValues = getContext().getResources().getStringArray(R.array.OmitItemConditionDriverSide);
                break;

            case PASSSIDE:
                staticConfigValues = getContext().getResources().getStringArray(R.array.OmitItemConditionPassengerSide);
                break;
        }
        // The null check covers category values that match none of the switch cases.
        if (staticConfigValues != null) {
            for (String rawVal : staticConfigValues) {
                // evaluate using ANDs of all the values
                rc = rc && "true".equalsIgnoreCase(rawVal);
            }
        }
        return rc;
    }

}
