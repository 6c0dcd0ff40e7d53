/*
 * Drives the state and shop selection screen. It asks GetStatesInteractor for states and
 * GetDrpLocationsInteractor for the shops in a chosen state, showing progress before each request
 * and hiding it in the callbacks. Because it implements both listener interfaces, the results come
 * back to this object. onDestroy clears the view, and every view call is null-checked, so results
 * that arrive after destruction are dropped.
 */
package com.belremex.sdk.android.uiquickvaluation.presenter;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.uiquickvaluation.interactor.GetDrpLocationsInteractor;
import com.belremex.sdk.android.uiquickvaluation.interactor.GetStatesInteractor;
import com.belremex.sdk.android.uiquickvaluation.util.ShopSelectionCacheService;
import com.belremex.sdk.android.uiquickvaluation.view.StateSelectionView;

import java.util.List;

public class ShopSelectionPresenter implements GetStatesInteractor.OnFinishedListener, GetDrpLocationsInteractor.OnFinishedListener {

    private StateSelectionView stateSelectionView;
    private GetStatesInteractor statesInteractor;
    private GetDrpLocationsInteractor drpLocationsInteractor;
    private ShopSelectionCacheService cacheService;

    public ShopSelectionPresenter(StateSelectionView stateSelectionView, GetStatesInteractor statesInteractor, GetDrpLocationsInteractor drpLocationsInteractor){

        this.stateSelectionView = stateSelectionView;
        this.statesInteractor = statesInteractor;
        this.drpLocationsInteractor = drpLocationsInteractor;
    }

    public void onResume(){
        if (stateSelectionView != null){
            stateSelectionView.showProgress();
        }
        // onResume and getStateList issue the same request.
        statesInteractor.getStates(this);
    }

    /**
     * Only forwards the index to the view, which decides what follows; no request starts here.
     */
    public void onStateSelected(int itemIndex){
        if (stateSelectionView != null){
            stateSelectionView.onSelectedStateChange(itemIndex);
        }
    }

    public void getListOfShops(StateItem stateItem){
        if (stateSelectionView != null){
            stateSelectionView.showProgress();
        }

        // stateItem must not be null, because its code becomes the state code for the request.
        drpLocationsInteractor.getDrpLocations(stateItem.getCode(), this);
    }

    public void getStateList(){
        if (stateSelectionView != null){
            stateSelectionView.showProgress();
        }

        statesInteractor.getStates(this);
    }

    public void onDestroy(){
        // Later callbacks find no view and do nothing.
        stateSelectionView = null;
    }

    @Override
    public void onStateRetrievalFinished(List<StateItem> items) {

        if (stateSelectionView != null){
            stateSelectionView.hideProgress();
            // An empty list hides progress but leaves the view's state list as it was.
            if (items.size() > 0){
                stateSelectionView.setListOfStates(items);
            }
        }
    }

    @Override
    public void onStateRetrievalFailure(RESTErrorResponse errorResponse) {
        if (stateSelectionView != null)
        {
            stateSelectionView.hideProgress();
        }
    }

    @Override
    public void onDrpLocationRetrievalFinished(List<DRPLocationItem> items) {

        // A null result is handled like an empty list, so the progress indicator is hidden.
        if (items != null)
        {
            // An empty result is reported as no locations instead of handing an empty list to the
            // view.
            if (items.size() == 0)
            {
                if (stateSelectionView != null)
                {
                    stateSelectionView.hideProgress();
                    stateSelectionView.onNoLocationsRetrieved();
                }
            }
            else
            {
                if (stateSelectionView != null)
                {
                    stateSelectionView.hideProgress();
                    stateSelectionView.onDrpLocationsRetrieved(items);
                }
            }
        }
        else if (stateSelectionView != null)
        {
            stateSelectionView.hideProgress();
            stateSelectionView.onNoLocationsRetrieved();
        }
    }

    @Override
    public void onDrpLocationRetrievalFailure(RESTErrorResponse errorResponse) {

        // Only progress is hidden; the error response, which may be null, is not passed to the
        // view.
        if (stateSelectionView != null)
        {
            stateSelectionView.hideProgress();
        }
    }
}
