package com.belremex.sdk.android.uiquickvaluation.activity;

import android.widget.Toast;

import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroup;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItem;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

/**
 * activity class for feature edit. inherits from parent class and overloads only
 * methods that are specific to the Salvor project
 */
public class EditFeatureSalvorActivity extends EditFeatureActivity {

    private static final String TAG = "EditFeatureSalvAct";

    /**
     * Matches options by code only within the first group whose code equals the local group's
     * code. Options absent from the local group keep their stored selection.
     */
    @Override
    protected void doneClicked() {
        /*localOptionGroup contains the local feature edits that need to be saved in the persistance
        model that is split into two parts, opt group items and opt group code. equipmentOptionGroup
        will have access to the snapshot of that data at the time that the local line item was
        clicked on to fire the activity. just overwrite those elements and then save the whole thing
        back*/

        // The screen stays open when the options still cannot be loaded.
        if (!equipmentOptionsLoaded()) {
            return;
        }
        for (OptionGroup o : localEquipmentOptions.getOptionGroups()) {

            if (o.getOptionGroupCode().equals(localOptionGroup.getOptionGroupCode())) {

                for (OptionGroupItem j : o.getOptions()) {

                    for (OptionGroupItem p : localOptionGroup.getOptions()) {

                        //once we find it then set
                        if (j.getOptionCode().equals(p.getOptionCode())) {
                            // Only the selected flag is copied, so every other field of the stored
                            // item is kept as it was.
                            j.setSelected(p.isSelected());
                        }
                    }
                }
                //break out of the loop on successful update
                break;
            }
        }

        //save the options back 'down' that will make the changes persist for later viewing
        try {
            // The whole options collection is written under one key, so this group's edits persist
            // together with the untouched groups.
            DataService.getInstance(this).getPersistenceService()
                    .save(SalvorDataUtil.getOptionsCollectionKey(this), localEquipmentOptions);
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, "Unable to save changes", Toast.LENGTH_LONG).show();
            return;
        }

        //done
        finish();

    }

    @Override
    protected EquipmentOptions getLocalEquipmentOptions(){
        try {
            // Returns null when the lookup throws, so callers must handle a null collection.
            return DataService.getInstance(this). getPersistenceService()
                    .find(SalvorDataUtil.getOptionsCollectionKey(this), EquipmentOptions.class);
        } catch (Exception ex){
            log.e(TAG, ex.getMessage());
            return null;
        }
    }

    @Override
    protected void saveEquipmentOptions(){
        try {
            DataService.getInstance(this).getPersistenceService()
                    .save(SalvorDataUtil.getOptionsCollectionKey(this), localEquipmentOptions);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
