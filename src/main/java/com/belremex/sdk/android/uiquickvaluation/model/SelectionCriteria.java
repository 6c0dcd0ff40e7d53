package com.belremex.sdk.android.uiquickvaluation.model;

/**
 * Holds whether a selector is required and whether it has a selection, keyed by the selector's
 * view id.
 */
public abstract class SelectionCriteria {

	private boolean required;
	private boolean satisfied;
	private int selectorId;

	/**
	 * Sets the selector id for this criteria.
	 * @param selectorId
     */
	void setSelectorId(int selectorId) {
		this.selectorId = selectorId;
	}

	/**
	 * Gets the selector id for this criteria.
	 * @return The selector id.
     */
	int getSelectorId() {
		return selectorId;
	}

	/**
	 * Set if the selection for this criteria is required.
	 * @param required
     */
	void setIsRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Get if the selection for this criteria is required.
	 * @return required value
     */
	boolean isRequired() {
		return required;
	}

	/**
	 * Sets if a selection for this criteria has been made.
	 * @param satisfied
     */
	void setIsSatisfied(Boolean satisfied) {
		// The boxed argument is unboxed here, so passing null throws a NullPointerException.
		this.satisfied = satisfied;
	}

	/**
	 * Checks if a selection for this criteria has been made.
	 * @return true if a selection has been made, false otherwise.
     */
	boolean isSatisfied() {
		return satisfied;
	}
}
