package com.belremex.sdk.android.domain.assignment;

import java.util.Calendar;

/**
 * Recipient section of an assignment; the fields are plain holders with no checks on them.
 */
public class AssignmentRecipient {
	
	protected String assignmentRecipientID;
    /**
     * The getter returns the stored Calendar itself, so a caller that changes it changes this
     * recipient.
     */
    protected Calendar dateAssigned;
    /**
     * Wrapped in a small class holding only a code string rather than a raw String, as the other
     * coded fields are.
     */
    protected AssignmentRecipientType assignmentRecipientType;
    /**
     * Same single-code wrapper shape as the recipient type.
     */
    protected InspectionMethod inspectionMethod;
    protected String instructionsToEstimator;
    protected String inspectionRequirements;
    protected String assignedBy;

	/**
	 * Gets the value of the assignmentRecipientID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getAssignmentRecipientID() {
		return assignmentRecipientID;
	}

	/**
	 * Sets the value of the assignmentRecipientID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setAssignmentRecipientID(String value) {
		this.assignmentRecipientID = value;
	}

	/**
	 * Gets the value of the assignmentRecipientType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link AssignmentRecipient.AssignmentRecipientType }
	 *
	 */
	public AssignmentRecipientType getAssignmentRecipientType() {
		return assignmentRecipientType;
	}

	/**
	 * Sets the value of the assignmentRecipientType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link AssignmentRecipient.AssignmentRecipientType }
	 *
	 */
	public void setAssignmentRecipientType(AssignmentRecipientType value) {
		this.assignmentRecipientType = value;
	}

	/**
	 * Gets the value of the dateAssigned property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *
	 */
	public Calendar getDateAssigned() {
		return dateAssigned;
	}

	/**
	 * Sets the value of the dateAssigned property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *
	 */
	public void setDateAssigned(Calendar value) {
		this.dateAssigned = value;
	}

	/**
	 * Gets the value of the inspectionMethod property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link AssignmentRecipient.InspectionMethod }
	 *
	 */
	public InspectionMethod getInspectionMethod() {
		return inspectionMethod;
	}

	/**
	 * Sets the value of the inspectionMethod property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link AssignmentRecipient.InspectionMethod }
	 *
	 */
	public void setInspectionMethod(InspectionMethod value) {
		this.inspectionMethod = value;
	}

	/**
	 * Gets the value of the instructionsToEstimator property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getInstructionsToEstimator() {
		return instructionsToEstimator;
	}

	/**
	 * Sets the value of the instructionsToEstimator property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setInstructionsToEstimator(String value) {
		this.instructionsToEstimator = value;
	}

	/**
	 * Gets the value of the inspectionRequirements property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getInspectionRequirements() {
		return inspectionRequirements;
	}

	/**
	 * Sets the value of the inspectionRequirements property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setInspectionRequirements(String value) {
		this.inspectionRequirements = value;
	}

	/**
	 * Gets the value of the assignedBy property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getAssignedBy() {
		return assignedBy;
	}

	/**
	 * Sets the value of the assignedBy property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setAssignedBy(String value) {
		this.assignedBy = value;
	}

    /**
     * Holds one code string; nothing here limits which codes are accepted.
     */
    public static class AssignmentRecipientType {

        protected String code;

        /**
         * Gets the value of the code property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCode() {
            return code;
        }

        /**
         * Sets the value of the code property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCode(String value) {
            this.code = value;
        }

    }
    
    /**
     * Holds one code string; the values are not checked here.
     */
    public static class InspectionMethod {

        protected String code;

        /**
         * Gets the value of the code property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getCode() {
            return code;
        }

        /**
         * Sets the value of the code property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setCode(String value) {
            this.code = value;
        }

    }
}
