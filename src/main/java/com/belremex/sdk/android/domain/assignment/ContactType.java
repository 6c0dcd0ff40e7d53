package com.belremex.sdk.android.domain.assignment;

/**
 * Phone numbers, email and url of a contact; any field may be null.
 */
public class ContactType {
	
	/**
	 * Every phone slot is its own TelephoneType, so there is no primary-number rule or fallback
	 * here.
	 */
	protected TelephoneType businessPhone;
    /**
     * The two home numbers are separate fields, not a list, so a third home number has no slot of
     * its own.
     */
    protected TelephoneType homePhone1;
    protected TelephoneType homePhone2;
    protected TelephoneType cellPhone;
    protected TelephoneType dayPhone;
    protected TelephoneType eveningPhone;
    protected TelephoneType homeFax;
    protected TelephoneType businessFax;
    /**
     * Slot for a number that fits none of the named phone fields.
     */
    protected TelephoneType otherPhoneNumber;
    /**
     * Email and url are held as plain strings with no format check.
     */
    protected String email;
    protected String url;

	/**
	 * Gets the value of the businessPhone property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getBusinessPhone() {
		return businessPhone;
	}

	/**
	 * Sets the value of the businessPhone property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setBusinessPhone(TelephoneType value) {
		this.businessPhone = value;
	}

	/**
	 * Gets the value of the homePhone1 property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getHomePhone1() {
		return homePhone1;
	}

	/**
	 * Sets the value of the homePhone1 property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setHomePhone1(TelephoneType value) {
		this.homePhone1 = value;
	}

	/**
	 * Gets the value of the homePhone2 property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getHomePhone2() {
		return homePhone2;
	}

	/**
	 * Sets the value of the homePhone2 property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setHomePhone2(TelephoneType value) {
		this.homePhone2 = value;
	}

	/**
	 * Gets the value of the cellPhone property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getCellPhone() {
		return cellPhone;
	}

	/**
	 * Sets the value of the cellPhone property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setCellPhone(TelephoneType value) {
		this.cellPhone = value;
	}

	/**
	 * Gets the value of the dayPhone property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getDayPhone() {
		return dayPhone;
	}

	/**
	 * Sets the value of the dayPhone property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setDayPhone(TelephoneType value) {
		this.dayPhone = value;
	}

	/**
	 * Gets the value of the eveningPhone property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getEveningPhone() {
		return eveningPhone;
	}

	/**
	 * Sets the value of the eveningPhone property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setEveningPhone(TelephoneType value) {
		this.eveningPhone = value;
	}

	/**
	 * Gets the value of the homeFax property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getHomeFax() {
		return homeFax;
	}

	/**
	 * Sets the value of the homeFax property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setHomeFax(TelephoneType value) {
		this.homeFax = value;
	}

	/**
	 * Gets the value of the businessFax property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getBusinessFax() {
		return businessFax;
	}

	/**
	 * Sets the value of the businessFax property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setBusinessFax(TelephoneType value) {
		this.businessFax = value;
	}

	/**
	 * Gets the value of the otherPhoneNumber property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link TelephoneType }
	 *
	 */
	public TelephoneType getOtherPhoneNumber() {
		return otherPhoneNumber;
	}

	/**
	 * Sets the value of the otherPhoneNumber property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link TelephoneType }
	 *
	 */
	public void setOtherPhoneNumber(TelephoneType value) {
		this.otherPhoneNumber = value;
	}

	/**
	 * Gets the value of the email property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the value of the email property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	/**
	 * Gets the value of the url property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setUrl(String value) {
		this.url = value;
	}

}
