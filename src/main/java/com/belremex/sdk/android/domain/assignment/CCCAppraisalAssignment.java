package com.belremex.sdk.android.domain.assignment;

/**
 * Top-level assignment message: a header, the assignment body and a version string.
 */
public class CCCAppraisalAssignment {
	
	protected TransactionControlHeader transactionControlHeader;
    protected CCCAssignment cccAssignment;
    /**
     * Kept as a free string; nothing here parses or checks it.
     */
    protected String version;

	/**
	 * Gets the value of the transactionControlHeader property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TransactionControlHeader }
	 *
	 */
	public TransactionControlHeader getTransactionControlHeader() {
		return transactionControlHeader;
	}

	/**
	 * Sets the value of the transactionControlHeader property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TransactionControlHeader }
	 *
	 */
	public void setTransactionControlHeader(TransactionControlHeader value) {
		this.transactionControlHeader = value;
	}

	/**
	 * Gets the value of the cccAssignment property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link CCCAssignment }
	 *
	 */
	public CCCAssignment getCCCAssignment() {
		return cccAssignment;
	}

	/**
	 * Sets the value of the cccAssignment property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link CCCAssignment }
	 *
	 */
	public void setCCCAssignment(CCCAssignment value) {
		this.cccAssignment = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setVersion(String value) {
		this.version = value;
	}

}
