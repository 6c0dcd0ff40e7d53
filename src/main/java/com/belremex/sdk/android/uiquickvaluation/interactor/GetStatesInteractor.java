/*
 * Loads the list of states from the quick valuation handler in SDKConfigurator and relays the
 * result or error to a listener. ShopSelectionPresenter calls it both on resume and when the state
 * list is requested again.
 */
package com.belremex.sdk.android.uiquickvaluation.interactor;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.util.List;

public class GetStatesInteractor {

    public void getStates(final OnFinishedListener listener){
        // An exception thrown while starting the request is reported to the listener as a
        // failure without an error response.
        try {
            // The callback is the only argument, so no filter or paging applies to the state list.
            SDKConfigurator.getQuickValAssignmentsHandler().getStates(new OnHandlerCompletion<List<StateItem>, RESTErrorResponse>() {
                @Override
                public void onSuccess(List<StateItem> result) {
                    listener.onStateRetrievalFinished(result);
                }

                @Override
                public void onFailure(RESTErrorResponse error) {
                    listener.onStateRetrievalFailure(error);
                }
            });
        } catch (Exception e) {
            listener.onStateRetrievalFailure(null);
        }
    }

    /**
     * The failure callback may receive null when the request could not be started.
     */
    public interface OnFinishedListener{
        void onStateRetrievalFinished(List<StateItem> items);

        void onStateRetrievalFailure(RESTErrorResponse errorResponse);
    }
}
