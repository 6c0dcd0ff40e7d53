package com.belremex.sdk.android.domain.assignment;

import java.util.Calendar;

/**
 * Appointment details of an assignment; every field is nullable and is held without validation.
 */
public class Appointment {
	
	/**
	 * Calendar is mutable and both getter and setter share the same reference, so changing a
	 * returned value changes this object.
	 */
	protected Calendar appointmentDate;
    protected Calendar requestDate;
    /**
     * Boxed Integer so that an absent duration stays null; unboxing it without a check throws.
     */
    protected Integer estimatedDuration;
    protected String confirmationId;

	/**
	 * Gets the value of the appointmentDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *
	 */
	public Calendar getAppointmentDate() {
		return appointmentDate;
	}

	/**
	 * Sets the value of the appointmentDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *
	 */
	public void setAppointmentDate(Calendar value) {
		this.appointmentDate = value;
	}

	/**
	 * Gets the value of the requestDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *
	 */
	public Calendar getRequestDate() {
		return requestDate;
	}

	/**
	 * Sets the value of the requestDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *
	 */
	public void setRequestDate(Calendar value) {
		this.requestDate = value;
	}

	/**
	 * Gets the value of the estimatedDuration property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Integer }
	 *
	 */
	public Integer getEstimatedDuration() {
		return estimatedDuration;
	}

	/**
	 * Sets the value of the estimatedDuration property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Integer }
	 *
	 */
	public void setEstimatedDuration(Integer value) {
		this.estimatedDuration = value;
	}

	/**
	 * Gets the value of the confirmationId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getConfirmationId() {
		return confirmationId;
	}

	/**
	 * Sets the value of the confirmationId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setConfirmationId(String value) {
		this.confirmationId = value;
	}

}
