/*
 * Fetches shop locations for one state code through the quick valuation handler from
 * SDKConfigurator and forwards the outcome to a listener. The handler's success callback passes
 * the list through unchanged, and its failure callback passes the error response through.
 */
package com.belremex.sdk.android.uiquickvaluation.interactor;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.util.List;

public class GetDrpLocationsInteractor {

    public void getDrpLocations(final String stateCode, final OnFinishedListener listener){
        // An exception thrown while starting the request is reported to the listener as a
        // failure without an error response.
        try{
            // The state code is passed as given; whichever callback the handler invokes decides
            // which listener method runs.
            SDKConfigurator.getQuickValAssignmentsHandler().getShopsByState(stateCode, new OnHandlerCompletion<List<DRPLocationItem>, RESTErrorResponse>(){

                @Override
                public void onSuccess(List<DRPLocationItem> result) {
                    listener.onDrpLocationRetrievalFinished(result);
                }

                @Override
                public void onFailure(RESTErrorResponse error) {
                    listener.onDrpLocationRetrievalFailure(error);
                }
            });
        }catch (Exception e){
            listener.onDrpLocationRetrievalFailure(null);
        }
    }

    /**
     * The failure callback may receive null when the request could not be started.
     */
    public interface OnFinishedListener{
        void onDrpLocationRetrievalFinished(List<DRPLocationItem> items);
        void onDrpLocationRetrievalFailure(RESTErrorResponse errorResponse);
    }

}
