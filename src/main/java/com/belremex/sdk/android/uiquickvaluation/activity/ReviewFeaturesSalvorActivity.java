package com.belremex.sdk.android.uiquickvaluation.activity;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.uiquickvaluation.util.SalvorDataUtil;

/**
 * The options step of an inspection: the options of the inspected vehicle (by claim, company and
 * the saved VIN) come from the salvor assignments handler and are kept under the inspection's
 * options key, edits go through EditFeatureSalvorActivity, and Done returns
 * InspectionDetailActivity.RESULT_SUBMIT_SUCCESS.
 */
public class ReviewFeaturesSalvorActivity extends ReviewFeaturesActivity {

    @Override
    protected void requestOptions(OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> completion) throws Exception {
        SalvageAssignment assignment = (SalvageAssignment) getIntent()
                .getSerializableExtra(InspectionDetailActivity.INTENT_INSPECTION_DETAILS);
        SDKConfigurator.getSalvorAssignmentsHandler().getOptions(assignment.getCustClmRefId(),
                assignment.getCompanyCode(), SalvorDataUtil.retrieveVin(this), completion);
    }

    @Override
    protected String getOptionsKey() {
        return SalvorDataUtil.getOptionsCollectionKey(this);
    }

    @Override
    protected Class<?> getEditActivityClass() {
        return EditFeatureSalvorActivity.class;
    }

    @Override
    protected int getDoneResultCode() {
        return InspectionDetailActivity.RESULT_SUBMIT_SUCCESS;
    }
}
