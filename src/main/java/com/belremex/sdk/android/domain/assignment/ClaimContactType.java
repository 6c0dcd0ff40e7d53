package com.belremex.sdk.android.domain.assignment;

import java.util.Calendar;

/**
 * Contact for a person or a company; personCompanyIndicator tells which set of name fields
 * applies, but nothing here enforces it.
 */
public class ClaimContactType {
	
	protected String companyName;
    protected String companyOfficeID;
    protected String companyOfficeType;
    protected String companyGovtId;
    protected String companyFedTaxInfo;
    protected String title;
    protected String firstName;
    protected String middleName;
    protected String lastName;
    protected String suffix;
    protected String nickName;
    protected String salutation;
    protected String verbalGreeting;
    protected String writtenGreeting;
    /**
     * Licence number, state and expiry date are separate, independently nullable fields.
     */
    protected String driversLicenseNumber;
    protected StateCodeType driverLicenseState;
    /**
     * The getter returns the stored Calendar itself, so changes a caller makes alter this contact.
     */
    protected Calendar driversLicenseExpirationDate;
    /**
     * Phone and email details are held in a separate ContactType object.
     */
    protected ContactType contact;
    protected AddressType address;
    protected PersonCompanyIndicator personCompanyIndicator;

	/**
	 * Gets the value of the personCompanyIndicator property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ClaimContactType.PersonCompanyIndicator }
	 *
	 */
	public PersonCompanyIndicator getPersonCompanyIndicator() {
		return personCompanyIndicator;
	}

	/**
	 * Sets the value of the personCompanyIndicator property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ClaimContactType.PersonCompanyIndicator }
	 *
	 */
	public void setPersonCompanyIndicator(PersonCompanyIndicator value) {
		this.personCompanyIndicator = value;
	}

	/**
	 * Gets the value of the companyName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Sets the value of the companyName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCompanyName(String value) {
		this.companyName = value;
	}

	/**
	 * Gets the value of the companyOfficeID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCompanyOfficeID() {
		return companyOfficeID;
	}

	/**
	 * Sets the value of the companyOfficeID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCompanyOfficeID(String value) {
		this.companyOfficeID = value;
	}

	/**
	 * Gets the value of the companyOfficeType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCompanyOfficeType() {
		return companyOfficeType;
	}

	/**
	 * Sets the value of the companyOfficeType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCompanyOfficeType(String value) {
		this.companyOfficeType = value;
	}

	/**
	 * Gets the value of the companyGovtId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCompanyGovtId() {
		return companyGovtId;
	}

	/**
	 * Sets the value of the companyGovtId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCompanyGovtId(String value) {
		this.companyGovtId = value;
	}

	/**
	 * Gets the value of the companyFedTaxInfo property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCompanyFedTaxInfo() {
		return companyFedTaxInfo;
	}

	/**
	 * Sets the value of the companyFedTaxInfo property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCompanyFedTaxInfo(String value) {
		this.companyFedTaxInfo = value;
	}

	/**
	 * Gets the value of the title property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Gets the value of the firstName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the value of the firstName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFirstName(String value) {
		this.firstName = value;
	}

	/**
	 * Gets the value of the middleName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * Sets the value of the middleName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setMiddleName(String value) {
		this.middleName = value;
	}

	/**
	 * Gets the value of the lastName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Sets the value of the lastName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLastName(String value) {
		this.lastName = value;
	}

	/**
	 * Gets the value of the suffix property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Sets the value of the suffix property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setSuffix(String value) {
		this.suffix = value;
	}

	/**
	 * Gets the value of the nickName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * Sets the value of the nickName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setNickName(String value) {
		this.nickName = value;
	}

	/**
	 * Gets the value of the salutation property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSalutation() {
		return salutation;
	}

	/**
	 * Sets the value of the salutation property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setSalutation(String value) {
		this.salutation = value;
	}

	/**
	 * Gets the value of the verbalGreeting property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getVerbalGreeting() {
		return verbalGreeting;
	}

	/**
	 * Sets the value of the verbalGreeting property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setVerbalGreeting(String value) {
		this.verbalGreeting = value;
	}

	/**
	 * Gets the value of the writtenGreeting property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getWrittenGreeting() {
		return writtenGreeting;
	}

	/**
	 * Sets the value of the writtenGreeting property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setWrittenGreeting(String value) {
		this.writtenGreeting = value;
	}

	/**
	 * Gets the value of the driversLicenseNumber property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getDriversLicenseNumber() {
		return driversLicenseNumber;
	}

	/**
	 * Sets the value of the driversLicenseNumber property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setDriversLicenseNumber(String value) {
		this.driversLicenseNumber = value;
	}

	/**
	 * Gets the value of the driverLicenseState property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link StateCodeType }
	 *
	 */
	public StateCodeType getDriverLicenseState() {
		return driverLicenseState;
	}

	/**
	 * Sets the value of the driverLicenseState property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link StateCodeType }
	 *
	 */
	public void setDriverLicenseState(StateCodeType value) {
		this.driverLicenseState = value;
	}

	/**
	 * Gets the value of the driversLicenseExpirationDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Calendar }
	 *
	 */
	public Calendar getDriversLicenseExpirationDate() {
		return driversLicenseExpirationDate;
	}

	/**
	 * Sets the value of the driversLicenseExpirationDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Calendar }
	 *
	 */
	public void setDriversLicenseExpirationDate(Calendar value) {
		this.driversLicenseExpirationDate = value;
	}

	/**
	 * Gets the value of the contact property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ContactType }
	 *
	 */
	public ContactType getContact() {
		return contact;
	}

	/**
	 * Sets the value of the contact property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ContactType }
	 *
	 */
	public void setContact(ContactType value) {
		this.contact = value;
	}

	/**
	 * Gets the value of the address property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link AddressType }
	 *
	 */
	public AddressType getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link AddressType }
	 *
	 */
	public void setAddress(AddressType value) {
		this.address = value;
	}

    /**
     * Single code holder; nothing here checks or limits its values.
     */
    public static class PersonCompanyIndicator {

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
