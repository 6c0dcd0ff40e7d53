package com.belremex.sdk.android.uiquickvaluation.view;

import com.belremex.sdk.android.domain.quickvaluation.DRPLocationItem;
import com.belremex.sdk.android.domain.quickvaluation.StateItem;

import java.util.List;

/**
 * The screen side of shop selection, driven by ShopSelectionPresenter: progress, the states to
 * choose from, and the shops found in the chosen state.
 */
public interface StateSelectionView {
    void showProgress();

    void hideProgress();

    void onStateSelected(StateItem state);

    void onSelectedStateChange(int stateSelection);

    void setListOfStates(List<StateItem> listOfStates);

    void onDrpLocationsRetrieved(List<DRPLocationItem> listOfLocations);

    void onNoLocationsRetrieved();

    void setSelectionError();
}
