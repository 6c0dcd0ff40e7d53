/*
 * Contract for producing MOI recommendations and for the vehicle year, make, model and match
 * lookups. Each method answers through its own single-method listener instead of
 * OnHandlerCompletion: lookup listeners get a list plus a MessageAndTitle, while OnResult gets
 * only the list. The lookups narrow step by step, as makes take a year, models a year and make,
 * and matches a VIN, zip code and model names.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.domain.PredictiveMOIRecommendation;
import com.belremex.sdk.android.domain.VehicleMake;
import com.belremex.sdk.android.domain.VehicleModel;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.dto.Vehicle;

import java.util.List;

public interface PredictMOIHandler {

    public interface OnResult {
        void onResult(List<PredictiveMOIRecommendation> recommendations);
    }

    public interface OnPredictYear {
        void onResultYear(final List<String> vehicleYears, MessageAndTitle messageAndTitle);
    }

    public interface OnPredictMake {
        void onResultMake(List<VehicleMake> vehicleMakes, MessageAndTitle messageAndTitle);
    }

    public interface OnPredictModel {
        void onResultModel(List<VehicleModel> vehicleModels, MessageAndTitle messageAndTitle);
    }

    public interface OnPredictVehicleMatch {
        void onResultVehicleMatch(List<Vehicle> vehicles, MessageAndTitle messageAndTitle);
    }


    /**
     * OnResult has no error parameter, so a failure can be signalled only by throwing or through
     * the list that is passed.
     */
    public void predictMOI(String zipCode,
                           String vin,
                           SelectedVehicleInfo selectedVehicleInfo,
                           FNOLInformation fnolInformation,
                           final OnResult onResult) throws Exception;

    public void predictMOIVehicleYears(final OnPredictYear onPredictYear) throws Exception;
    public void predictMOIVehicleMakes(final String year, final OnPredictMake onPredictMake) throws Exception;
    public void predictMOIVehicleModels(final String year, final String make, final OnPredictModel onPredictModel) throws Exception;
    public void predictMOIVehicleMatches(final String vin,
                                         final String zipCode,
                                         final String[] models,
                                         final OnPredictVehicleMatch onPredictVehicle) throws Exception;
}
