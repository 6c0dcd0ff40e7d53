/*
 * Holds the required flag, satisfied flag and selector id for a shop spinner. These are kept in
 * this class's own fields, which hide the private fields of the base class, and each accessor is
 * overridden to use these copies.
 */
package com.belremex.sdk.android.uiquickvaluation.model;

import android.widget.Spinner;

public class ShopSelectionCriteria extends SelectionCriteria{

	private boolean required;
	private boolean satisfied;
	private int selectorId;

	public ShopSelectionCriteria(Spinner spinner) {
		// The overridden setter runs here and stores the spinner's view id in this class's field.
		setSelectorId(spinner.getId());
	}

	@Override
	int getSelectorId() {
		return selectorId;
	}

	@Override
	public void setSelectorId(int selectorId) {
		this.selectorId = selectorId;
	}

	@Override
	void setIsRequired(boolean required) {
		this.required = required;
	}

	@Override
	boolean isRequired() {
		return required;
	}

	@Override
	void setIsSatisfied(Boolean satisfied) {
		this.satisfied = satisfied;
	}

	@Override
	boolean isSatisfied() {
		return satisfied;
	}
}
