/*
 * Edits which options of one equipment option group are selected. The group comes from the start
 * intent, and its options are split into radio groups keyed by their mutually exclusive group and
 * a checkbox list; a radio group with only one option is shown as a checkbox instead. Ticking a
 * control changes only the intent's copy of the group. Done loads the saved EquipmentOptions,
 * copies the selection flags into the group with the same code, and saves. The screen closes only
 * if saving succeeds, and back or the left button closes it without saving.
 */
package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.util.AnalyticsUtility;
import com.belremex.sdk.android.common.view.AlertDialogFontHelper;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroup;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItem;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItemContent;
import com.belremex.sdk.android.enums.AnalyticsEventType;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditFeatureActivity extends LogSupportActivity{
    private static final String TAG = "EditFeatureAct";

    /**
     * Row height in pixels for radio buttons, their info rows and checkbox rows; LayoutParams take
     * pixels, so it is not scaled for screen density.
     */
    private final int CHOICE_ITEM_HEIGHT = 150;

    /**
     * The persisted options that Done writes into; null when the load in onCreate failed.
     */
    protected EquipmentOptions localEquipmentOptions;

    /**
     * The group received through the intent; every control writes its state here first.
     */
    protected OptionGroup localOptionGroup;

    private LinearLayout singleContainer;

    private List<OptionGroupItem> checkboxList;

    /**
     * Options grouped by mutually exclusive group key; after onCreate, each entry has at least two
     * options.
     */
    private Map<String, List<OptionGroupItem>> radioMap;

    private LinearLayout checkboxContainer;

    private LayoutInflater inflater;

    /**
     * Set by saveEquipmentOptions so doneClicked can tell whether to close.
     */
    private boolean saveFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_feature);

        Toolbar toolbar = findViewById(R.id.toolbar);

        final TextView leftBarButton = toolbar.findViewById(R.id.toolbar_left);
        final TextView rightBarButton = toolbar.findViewById(R.id.toolbar_right);

        leftBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so any changes made on screen are discarded.
                finish();
            }
        });

        rightBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClicked();
            }
        });

        localOptionGroup = (OptionGroup) getIntent().getExtras().getSerializable("OPTION_GROUP_ITEM");

        try {
            // getLocalEquipmentOptions returns null instead of throwing, so the screen still opens
            // and the load is tried again on Done.
            localEquipmentOptions = getLocalEquipmentOptions();

        } catch (Exception e) {
            log.e(TAG, "onCreate: ", e);
        }

        radioMap = new HashMap<>();
        checkboxList = new ArrayList<>();

        String shortDesc = localOptionGroup.getOptionGroupName();

        // Names longer than 12 characters are cut to their first 12 plus "...", so "Entertainment
        // Systems" becomes "Entertainmen...".
        if (shortDesc.length() > 12){
            shortDesc = shortDesc.substring(0, 12) + "...";
        }

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.toolbar_edit_text) + " " + shortDesc);

        // Loop through and sort each option item into categories:
        // 1. Radiobutton Categories
        // 2. Checkbox Items

        for (final OptionGroupItem item : localOptionGroup.getOptions()) {
            // Options without a mutually exclusive group key become checkboxes; options that share
            // a key become one radio group.
            String key = item.getOption().getMutuallyExclusiveGroup();

            // Check that there is a mutually exclusive group
            if (key != null) {

                if (radioMap.containsKey(key)) {
                    radioMap.get(key).add(item);
                }
                else {
                    List<OptionGroupItem> newItemList = new ArrayList<>();
                    newItemList.add(item);

                    radioMap.put(key, newItemList);
                }
            }
            else {
                checkboxList.add(item);
            }
        }

        List<String> toDeleteKey = new ArrayList<>();

        // If a radio group only has 1 option, then add it to the checkbox list
        for (String key : radioMap.keySet()) {

            // A group with one option cannot offer a choice between options, so its option becomes
            // a checkbox that can be turned off.
            if (radioMap.get(key).size() == 1){

                checkboxList.add(radioMap.get(key).get(0));
                toDeleteKey.add(key);
            }
        }

        // Keys are removed after the loop because removing them while iterating keySet would throw
        // ConcurrentModificationException.
        for (String key : toDeleteKey) {
            radioMap.remove(key);
        }

        singleContainer = findViewById(R.id.single_choice_list_container);
        inflater = LayoutInflater.from(this);

        // HashMap order is not defined, so the radio groups may appear in any order.
        for (final String key : radioMap.keySet()) {

            RelativeLayout radioGroupAndInfo = (RelativeLayout) inflater.inflate(R.layout.view_radiogroup_and_info, null);
            RadioGroup newRadioGroup = radioGroupAndInfo.findViewById(R.id.radio_group);
            LinearLayout radioInfoSection = radioGroupAndInfo.findViewById(R.id.radio_info_section);

            for (final OptionGroupItem item : radioMap.get(key)) {
                RelativeLayout newInfoLayout = (RelativeLayout) inflater.inflate(R.layout.view_custom_radio_info, null);
                // The info row and the radio button get the same height, so the info column and
                // the radio column advance in step.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CHOICE_ITEM_HEIGHT);

                newInfoLayout.setLayoutParams(params);
                radioInfoSection.addView(newInfoLayout);

                ImageView infoButton = newInfoLayout.findViewById(R.id.edit_item_radio_button_info);

                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionGroupItemContent item1 = item.getOption();
                        showInfoDialog(item1.getAbbreviationDescription(), item1.getDescription());
                    }
                });


                // Add individual items to each EXCLUSIVE radio group

                RadioButton newRadioButton = (RadioButton) inflater.inflate(R.layout.view_custom_radio_button, null);

                newRadioButton.setText(item.getOption().getAbbreviationDescription());

                newRadioGroup.addView(newRadioButton, ViewGroup.LayoutParams.WRAP_CONTENT, CHOICE_ITEM_HEIGHT);

                // The saved state is applied before the listener is attached, so the initial check
                // does not call updateEquipmentOption.
                if (item.isSelected()) {
                    newRadioButton.setChecked(true);
                }

                // When another button in the group is checked, RadioGroup unchecks the old one and
                // fires its listener with false, so both options are updated.
                newRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When an option is selected we need to update the local group so that we can show the correct option groups selected
                        updateEquipmentOption(item.getOptionCode(), isChecked);
                    }
                });
            }

            // Add the whole radio group to the parent layout

            singleContainer.addView(radioGroupAndInfo);

            // A border line follows each radio group, including the last one.
            RelativeLayout borderView = (RelativeLayout) inflater.inflate(R.layout.view_edit_feature_border_line, null);
            singleContainer.addView(borderView);
        }

        checkboxContainer = findViewById(R.id.checkbox_list_container);

        // Add individual items to the parent checkbox group

        for (final OptionGroupItem item : checkboxList) {
            RelativeLayout checkboxItem = (RelativeLayout) inflater.inflate(R.layout.view_edit_feature_checkbox_item, null);
            TextView checkboxText = checkboxItem.findViewById(R.id.edit_feature_checkbox_item_text);
            checkboxText.setText(item.getOption().getAbbreviationDescription());

            checkboxContainer.addView(checkboxItem, ViewGroup.LayoutParams.WRAP_CONTENT, CHOICE_ITEM_HEIGHT);

            ImageView checkBoxInfo = checkboxItem.findViewById(R.id.edit_item_checkbox_info);
            checkBoxInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionGroupItemContent item2 = item.getOption();
                    showInfoDialog(item2.getAbbreviationDescription(), item2.getDescription());
                }
            });

            CheckBox newCheckBox = checkboxItem.findViewById(R.id.edit_feature_checkbox);

            // As with the radio buttons, the initial check comes before the listener is attached
            // and does not fire it.
            if (item.isSelected()) {
                newCheckBox.setChecked(true);
            }

            newCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When an option is checked we need to update the local group so that we can show the correct option groups checked
                    updateEquipmentOption(item.getOptionCode(), isChecked);
                }
            });
        }
    }
    private void showInfoDialog(String title, String message) {

        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);

        alert_dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });

        alert_dialog.setView(AlertDialogFontHelper.createMessageView(message, this))
                .setCustomTitle(AlertDialogFontHelper.createTitleView(title, this));
        // Create the AlertDialog object and show it
        AlertDialog dialog = alert_dialog.create();

        dialog.show();

        // The event name is INFO_ICON's description, an underscore, and the title with all
        // whitespace removed and then passed through Utility.removeExtraSymbol.
        AnalyticsUtility.postEvent(AnalyticsEventType.INFO_ICON.getDesc() + "_" + Utility.removeExtraSymbol(title.replaceAll("\\s","")), AnalyticsEventType.NULL.getDesc());

    }

    @Override
    public void onBackPressed() {
        // Behaves like the left toolbar button: edits stay in the intent's copy and are not saved.
        finish();
    }


    private void updateEquipmentOption(String key, boolean isSelectedNow) {
            // Update the selection of the matching option in the local group
                for (OptionGroupItem detail1: localOptionGroup.getOptions()) {
                    // Stops at the first option with a matching code; option codes are assumed to
                    // be unique within the group.
                    if (detail1.getOptionCode().equals(key)) {
                        detail1.setSelected(isSelectedNow);
                        break;
                    }
                }
    }

    protected void doneClicked() {

        // The screen stays open when the options still cannot be loaded.
        if (!equipmentOptionsLoaded()) {
            return;
        }
        // Only the first stored group with a matching code is updated.
        for(OptionGroup groupL: localEquipmentOptions.getOptionGroups()){
            if(groupL.getOptionGroupCode().equals(localOptionGroup.getOptionGroupCode())){

                for(OptionGroupItem detail:groupL.getOptions()){
                    for (OptionGroupItem detail1: localOptionGroup.getOptions()) {
                        // Options that exist only in the local copy are ignored, and stored
                        // options with no counterpart keep their old flag.
                        if(detail.getOptionCode().equals(detail1.getOptionCode())){
                            detail.setSelected(detail1.isSelected());
                        }
                    }
                }

                break;
            }
        }

        // Saving runs even when no group code matched, in which case the stored options are
        // written back unchanged.
        saveEquipmentOptions();
        // On failure the screen stays open after the toast, so the user can press Done again.
        if (!saveFailed) {
            finish();
        }
    }

    /**
     * localEquipmentOptions is null if loading failed in onCreate, so loading is tried again here;
     * false when it still fails.
     */
    protected boolean equipmentOptionsLoaded() {
        if (localEquipmentOptions == null) {
            localEquipmentOptions = getLocalEquipmentOptions();
        }
        return localEquipmentOptions != null;
    }

    protected EquipmentOptions getLocalEquipmentOptions() {
        // Uses the same key from QuickValPhotoCaptureConfigurator as saveEquipmentOptions, so the
        // data read here is the data written back.
        try {
            return DataService.getInstance(this).getPersistenceService().
                    find(QuickValPhotoCaptureConfigurator.getOptionKey(this), EquipmentOptions.class);
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    protected void saveEquipmentOptions() {

        // Reset before each attempt, so a failure on an earlier press does not block closing after
        // a later save succeeds.
        saveFailed = false;
        try {
            DataService.getInstance(this).getPersistenceService().
                    save(QuickValPhotoCaptureConfigurator.getOptionKey(this), localEquipmentOptions);
        } catch (Exception e) {
            saveFailed = true;
            log.e(TAG, e.getMessage());
            e.printStackTrace();
            Toast.makeText(this, "Unable to save changes", Toast.LENGTH_LONG).show();
        }
    }
}
