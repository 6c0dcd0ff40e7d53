package com.belremex.sdk.android.uiquickvaluation.domain;

import android.view.View;

import java.util.List;

/**
 * A named group of condition items shown as one expandable row; the listener, when set, handles
 * taps on the group row. Only ConditionsExpandableListAdapter reads groups, and nothing makes one.
 */
public abstract class ConditionsGroup {

    public abstract String getName();

    public abstract List<ConditionItem> getConditionItems();

    public abstract View.OnClickListener getOnClickListener();
}
