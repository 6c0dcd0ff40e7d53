package com.belremex.sdk.android.uiquickvaluation.domain;

import android.view.View;

import java.util.List;

/**
 * A named group of condition items shown as one expandable row; the listener, when set, handles
 * taps on the group row.
 */
public class ConditionsGroup {

    private final String name;
    private final List<ConditionItem> conditionItems;
    private final View.OnClickListener onClickListener;

    public ConditionsGroup(String name, List<ConditionItem> conditionItems, View.OnClickListener onClickListener) {
        this.name = name;
        this.conditionItems = conditionItems;
        this.onClickListener = onClickListener;
    }

    public String getName() {
        return name;
    }

    public List<ConditionItem> getConditionItems() {
        return conditionItems;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
