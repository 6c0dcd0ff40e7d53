package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Sub class of AllConditionsSummaryFragment for Salvor that overrides the inherited
 * options menu creation so that no options menu is created.
 */
public class AllConditionsSummarySalvorFragment extends AllConditionsSummaryFragment {
   /**
    * Overriding with an empty body means the parent's menu items are never inflated for Salvor.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
      //Intentionally empty: Salvor has no options menu here
   }
}
