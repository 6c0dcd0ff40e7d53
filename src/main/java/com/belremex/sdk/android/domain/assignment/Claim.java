package com.belremex.sdk.android.domain.assignment;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Claim section of an assignment; coded fields are wrapped in nested single-code classes.
 */
public class Claim {    

	protected String lossReferenceId;
	protected String primaryInsuranceCompanyID;
    protected String subsidiaryInsuranceCompanyID;
    protected String claimOffice;
    /**
     * Each coded value below is a wrapper object, so a null wrapper and a null code inside it are
     * different states.
     */
    protected ClaimTypeCode  claimTypeCode;
    protected ClaimTypeDetail claimTypeDetail;
    protected CCCLossCategory cccLossCategory;
    protected String customerLossTypeCode;
    /**
     * The getter returns the stored Calendar itself, so changes a caller makes show up here.
     */
    protected Calendar reportedDateTime;
    protected RentalCarInUse rentalCarInUse;
    /**
     * BigDecimal keeps the cost exact; it may be null when no daily cost is given.
     */
    protected BigDecimal dailyCost;
    protected OkToPayFlag okToPayFlag;
    protected String paymentComments;
    protected PreviousEstimate previousEstimate;
    protected Adjuster adjuster;
    protected String claimNotes;
    protected String cesLossTypeCode;
    protected String cesLossTypeDescription;

	/**
	 * Gets the value of the lossReferenceId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLossReferenceId() {
		return lossReferenceId;
	}

	/**
	 * Sets the value of the lossReferenceId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLossReferenceId(String value) {
		this.lossReferenceId = value;
	}

	/**
	 * Gets the value of the primaryInsuranceCompanyID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getPrimaryInsuranceCompanyID() {
		return primaryInsuranceCompanyID;
	}

	/**
	 * Sets the value of the primaryInsuranceCompanyID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setPrimaryInsuranceCompanyID(String value) {
		this.primaryInsuranceCompanyID = value;
	}

	/**
	 * Gets the value of the subsidiaryInsuranceCompanyID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSubsidiaryInsuranceCompanyID() {
		return subsidiaryInsuranceCompanyID;
	}

	/**
	 * Sets the value of the subsidiaryInsuranceCompanyID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setSubsidiaryInsuranceCompanyID(String value) {
		this.subsidiaryInsuranceCompanyID = value;
	}

	/**
	 * Gets the value of the claimOffice property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClaimOffice() {
		return claimOffice;
	}

	/**
	 * Sets the value of the claimOffice property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClaimOffice(String value) {
		this.claimOffice = value;
	}

	/**
	 * Gets the value of the claimTypeCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.ClaimTypeCode }
	 *
	 */
	public ClaimTypeCode getClaimTypeCode() {
		return claimTypeCode;
	}

	/**
	 * Sets the value of the claimTypeCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.ClaimTypeCode }
	 *
	 */
	public void setClaimTypeCode(ClaimTypeCode value) {
		this.claimTypeCode = value;
	}

	/**
	 * Gets the value of the claimTypeDetail property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.ClaimTypeDetail }
	 *
	 */
	public ClaimTypeDetail getClaimTypeDetail() {
		return claimTypeDetail;
	}

	/**
	 * Sets the value of the claimTypeDetail property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.ClaimTypeDetail }
	 *
	 */
	public void setClaimTypeDetail(ClaimTypeDetail value) {
		this.claimTypeDetail = value;
	}

	/**
	 * Gets the value of the cccLossCategory property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.CCCLossCategory }
	 *
	 */
	public CCCLossCategory getCCCLossCategory() {
		return cccLossCategory;
	}

	/**
	 * Sets the value of the cccLossCategory property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.CCCLossCategory }
	 *
	 */
	public void setCCCLossCategory(CCCLossCategory value) {
		this.cccLossCategory = value;
	}

	/**
	 * Gets the value of the customerLossTypeCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCustomerLossTypeCode() {
		return customerLossTypeCode;
	}

	/**
	 * Sets the value of the customerLossTypeCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCustomerLossTypeCode(String value) {
		this.customerLossTypeCode = value;
	}

	/**
	 * Gets the value of the reportedDateTime property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *
	 */
	public Calendar getReportedDateTime() {
		return reportedDateTime;
	}

	/**
	 * Sets the value of the reportedDateTime property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *
	 */
	public void setReportedDateTime(Calendar value) {
		this.reportedDateTime = value;
	}

	/**
	 * Gets the value of the rentalCarInUse property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.RentalCarInUse }
	 *
	 */
	public RentalCarInUse getRentalCarInUse() {
		return rentalCarInUse;
	}

	/**
	 * Sets the value of the rentalCarInUse property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.RentalCarInUse }
	 *
	 */
	public void setRentalCarInUse(RentalCarInUse value) {
		this.rentalCarInUse = value;
	}

	/**
	 * Gets the value of the dailyCost property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link BigDecimal }
	 *
	 */
	public BigDecimal getDailyCost() {
		return dailyCost;
	}

	/**
	 * Sets the value of the dailyCost property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link BigDecimal }
	 *
	 */
	public void setDailyCost(BigDecimal value) {
		this.dailyCost = value;
	}

	/**
	 * Gets the value of the okToPayFlag property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.OkToPayFlag }
	 *
	 */
	public OkToPayFlag getOkToPayFlag() {
		return okToPayFlag;
	}

	/**
	 * Sets the value of the okToPayFlag property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.OkToPayFlag }
	 *
	 */
	public void setOkToPayFlag(OkToPayFlag value) {
		this.okToPayFlag = value;
	}

	/**
	 * Gets the value of the paymentComments property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getPaymentComments() {
		return paymentComments;
	}

	/**
	 * Sets the value of the paymentComments property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setPaymentComments(String value) {
		this.paymentComments = value;
	}

	/**
	 * Gets the value of the previousEstimate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link PreviousEstimate }
	 *
	 */
	public PreviousEstimate getPreviousEstimate() {
		return previousEstimate;
	}

	/**
	 * Sets the value of the previousEstimate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link PreviousEstimate }
	 *
	 */
	public void setPreviousEstimate(PreviousEstimate value) {
		this.previousEstimate = value;
	}

	/**
	 * Gets the value of the adjuster property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Claim.Adjuster }
	 *
	 */
	public Adjuster getAdjuster() {
		return adjuster;
	}

	/**
	 * Sets the value of the adjuster property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Claim.Adjuster }
	 *
	 */
	public void setAdjuster(Adjuster value) {
		this.adjuster = value;
	}

	/**
	 * Gets the value of the claimNotes property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getClaimNotes() {
		return claimNotes;
	}

	/**
	 * Sets the value of the claimNotes property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setClaimNotes(String value) {
		this.claimNotes = value;
	}

	/**
	 * Gets the value of the cesLossTypeCode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCesLossTypeCode() {
		return cesLossTypeCode;
	}

	/**
	 * Sets the value of the cesLossTypeCode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCesLossTypeCode(String value) {
		this.cesLossTypeCode = value;
	}

	/**
	 * Gets the value of the cesLossTypeDescription property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCesLossTypeDescription() {
		return cesLossTypeDescription;
	}

	/**
	 * Sets the value of the cesLossTypeDescription property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCesLossTypeDescription(String value) {
		this.cesLossTypeDescription = value;
	}

    /**
     * Single code holder; the allowed values are not checked here.
     */
    public static class RentalCarInUse {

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
     * Single code holder; nothing here turns it into a boolean.
     */
    public static class OkToPayFlag {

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
     * Single code holder that pairs with ClaimTypeCode.
     */
    public static class ClaimTypeDetail {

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
     * Single code holder for the claim type.
     */
    public static class ClaimTypeCode {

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
     * Adjuster details; the contact data is a full ClaimContactType that may be null.
     */
    public static class Adjuster {

        protected String adjusterCode;
        protected String claimUnit;
        protected ClaimContactType adjusterContact;

        /**
         * Gets the value of the adjusterCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getAdjusterCode() {
            return adjusterCode;
        }

        /**
         * Sets the value of the adjusterCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setAdjusterCode(String value) {
            this.adjusterCode = value;
        }

        /**
         * Gets the value of the claimUnit property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getClaimUnit() {
            return claimUnit;
        }

        /**
         * Sets the value of the claimUnit property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setClaimUnit(String value) {
            this.claimUnit = value;
        }

        /**
         * Gets the value of the adjusterContact property.
         * 
         * @return
         *     possible object is
         *     {@link ClaimContactType }
         *
         */
        public ClaimContactType getAdjusterContact() {
            return adjusterContact;
        }

        /**
         * Sets the value of the adjusterContact property.
         * 
         * @param value
         *     allowed object is
         *     {@link ClaimContactType }
         *
         */
        public void setAdjusterContact(ClaimContactType value) {
            this.adjusterContact = value;
        }

    }

    /**
     * Single code holder for the loss category.
     */
    public static class CCCLossCategory {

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
