package com.belremex.sdk.android.uiquickvaluation.util;

import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroup;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItem;
import com.belremex.sdk.android.domain.quickvaluation.OptionSubmitItem;
import com.belremex.sdk.android.domain.salvor.OptionSubmitValueSalvor;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the equipment options as the user left them into the list that is submitted: one item per
 * selected option, flagged "Y" when the user chose it and "N" when it was already selected by the
 * server.
 */
public class OptionsUtil {

    public static final String CONSUMER_SELECTED = "Y";
    public static final String SERVER_SELECTED = "N";

    private OptionsUtil() {
    }

    /**
     * Adds the selected options of every group to the given list, in group order.
     */
    public static void populatePassedListWithOptionSelection(EquipmentOptions equipmentOptions, List<OptionSubmitItem> selectedOptions) {
        if (equipmentOptions == null || equipmentOptions.getOptionGroups() == null || selectedOptions == null) {
            return;
        }
        for (OptionGroup group : equipmentOptions.getOptionGroups()) {
            if (group == null || group.getOptions() == null) {
                continue;
            }
            for (OptionGroupItem option : group.getOptions()) {
                if (option != null && option.isSelected()) {
                    OptionSubmitItem item = new OptionSubmitItem();
                    item.setCode(option.getOptionCode());
                    item.setConsumerFlag(option.isServerSelected() ? SERVER_SELECTED : CONSUMER_SELECTED);
                    selectedOptions.add(item);
                }
            }
        }
    }

    /**
     * Sets the salvor submission's selected options from the saved options; none saved gives an
     * empty selection.
     */
    public static void populatePassedListWithOptionSelection(OptionSubmitValueSalvor submitValue, EquipmentOptions equipmentOptions) {
        List<OptionSubmitItem> selectedOptions = new ArrayList<>();
        populatePassedListWithOptionSelection(equipmentOptions, selectedOptions);
        submitValue.setSelectedOptions(selectedOptions);
    }
}
