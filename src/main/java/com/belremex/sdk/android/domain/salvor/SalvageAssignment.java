/*
 * Holds one salvage assignment as a mutable, serializable bean with identifiers, vehicle,
 * vehicle-owner contact, shop and status fields, plus an unparsed JSON company-config string and a
 * QvConfiguration. Most members are plain accessors. The one derived value is sentDateObj:
 * setSentDate parses it from the sentDate string through a static UTC formatter shared by every
 * instance, and getSentDateObj parses it again when needed. Equality and hashing use only
 * dlClmFolderId, so sets and maps treat two instances with the same folder id as one assignment,
 * whatever their other data.
 */
package com.belremex.sdk.android.domain.salvor;

import com.belremex.sdk.android.domain.appconfig.qv.QvConfiguration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class that represents a Salvage Assignment entity.
 *
 */
public class SalvageAssignment implements Serializable {

    // DRP date format
    protected static SimpleDateFormat drpInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        // Without this, the formatter would use the device's default time zone and ignore the
        // literal Z, so the same string would map to different instants on devices set to
        // different zones.
        drpInputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    /**
     * The numeric fields use wrapper types, so an unset id reads as null, not 0, and callers
     * unboxing them must check for null first.
     */
    protected Integer inscoDlCustId;
    protected String inscoNm;
    protected String companyCode;
    protected Integer dlClmFolderId;
    protected String clmOfcId;
    protected String clmOfcLoid;
    protected Integer dlClmOfcId;
    protected String custClmRefId;
    protected Long slvgVndrLotNum;
    protected String slvgAsignConfirmDt;
    protected String vehLocYardNum;
    protected Integer vehYear;
    protected String vehMake;
    protected String vehModel;
    protected String vehEngine;
    protected String vin;
    /**
     * Typed as Object, so any value can be stored here; code reading it must check the runtime
     * type before using it as a number or a string.
     */
    protected Object odometer;
    protected String bodyStyle;
    protected String lossStCd;
    protected String shopName;
    protected String shopLocationId;

    protected Long claimUnitCustId;

    protected Integer dlSlvgAsignId;
    protected Integer dlTlmAsignId;
    protected String tlmAsgnStatus;

    // Vehicle Owner Info
    protected String vehOwner;
    protected String vehOwnerCountryCode;
    protected String vehOwnerAreaCode;
    protected String vehOwnerNumber;
    protected String vehOwnerExtension;
    protected String vehOwnerEmail;

    // PC Company Config, kept as JSON
    protected String jsonPcCompanyConfig;

    // QV config
    protected QvConfiguration qvConfiguration;

    /**
     * Every new instance starts as NEW. Nothing in this class moves it to IN_PROGRESS or
     * SUBMITTED, so later states come only from callers through setAssgnStatus.
     */
    protected AssgnStatus assgnStatus = AssgnStatus.NEW;

    protected Long lastModified;
    /**
     * This is the raw string form. sentDateObj is the parsed copy and matches it only when the
     * value is set through setSentDate.
     */
    protected String sentDate;
    /**
     * This is a free-form string kept apart from the assgnStatus enum, and neither field updates
     * the other.
     */
    protected String assignmentStatus;
    /**
     * The field is not transient, so Java serialization writes it along with sentDate.
     */
    protected Date sentDateObj;

    //region Accessors

    public String getVehOwner() {
        return vehOwner;
    }

    public void setVehOwner(String vehOwner) {
        this.vehOwner = vehOwner;
    }

    public String getVehOwnerCountryCode() {
        return vehOwnerCountryCode;
    }

    public void setVehOwnerCountryCode(String vehOwnerCountryCode) {
        this.vehOwnerCountryCode = vehOwnerCountryCode;
    }

    public String getVehOwnerAreaCode() {
        return vehOwnerAreaCode;
    }

    public void setVehOwnerAreaCode(String vehOwnerAreaCode) {
        this.vehOwnerAreaCode = vehOwnerAreaCode;
    }

    public String getVehOwnerNumber() {
        return vehOwnerNumber;
    }

    public void setVehOwnerNumber(String vehOwnerNumber) {
        this.vehOwnerNumber = vehOwnerNumber;
    }

    public String getVehOwnerExtension() {
        return vehOwnerExtension;
    }

    public void setVehOwnerExtension(String vehOwnerExtension) {
        this.vehOwnerExtension = vehOwnerExtension;
    }

    public String getVehOwnerEmail() {
        return vehOwnerEmail;
    }

    public void setVehOwnerEmail(String vehOwnerEmail) {
        this.vehOwnerEmail = vehOwnerEmail;
    }

    public Integer getDlSlvgAsignId() {
        return dlSlvgAsignId;
    }

    public void setDlSlvgAsignId(Integer dlSlvgAsignId) {
        this.dlSlvgAsignId = dlSlvgAsignId;
    }

    public Integer getDlTlmAsignId() {
        return dlTlmAsignId;
    }

    public void setDlTlmAsignId(Integer dlTlmAsignId) {
        this.dlTlmAsignId = dlTlmAsignId;
    }

    public String getTlmAsgnStatus() {
        return tlmAsgnStatus;
    }

    public void setTlmAsgnStatus(String tlmAsgnStatus) {
        this.tlmAsgnStatus = tlmAsgnStatus;
    }

    public Integer getInscoDlCustId() {
        return inscoDlCustId;
    }

    public void setInscoDlCustId(Integer inscoDlCustId) {
        this.inscoDlCustId = inscoDlCustId;
    }

    public String getInscoNm() {
        return inscoNm;
    }

    public void setInscoNm(String inscoNm) {
        this.inscoNm = inscoNm;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public Integer getDlClmFolderId() {
        return dlClmFolderId;
    }

    public void setDlClmFolderId(Integer dlClmFolderId) {
        this.dlClmFolderId = dlClmFolderId;
    }

    public Integer getDlClmOfcId() {
        return dlClmOfcId;
    }

    public void setDlClmOfcId(Integer dlClmOfcId) {
        this.dlClmOfcId = dlClmOfcId;
    }

    public String getClmOfcId() {
        return clmOfcId;
    }

    public void setClmOfcId(String clmOfcId) {
        this.clmOfcId = clmOfcId;
    }

    public String getClmOfcLoid() {
        return clmOfcLoid;
    }

    public void setClmOfcLoid(String clmOfcLoid) {
        this.clmOfcLoid = clmOfcLoid;
    }

    public String getCustClmRefId() {
        return custClmRefId;
    }

    public void setCustClmRefId(String custClmRefId) {
        this.custClmRefId = custClmRefId;
    }

    public Long getSlvgVndrLotNum() {
        return slvgVndrLotNum;
    }

    public void setSlvgVndrLotNum(Long slvgVndrLotNum) {
        this.slvgVndrLotNum = slvgVndrLotNum;
    }

    public String getSlvgAsignConfirmDt() {
        return slvgAsignConfirmDt;
    }

    public void setSlvgAsignConfirmDt(String slvgAsignConfirmDt) {
        this.slvgAsignConfirmDt = slvgAsignConfirmDt;
    }

    public String getVehLocYardNum() {
        return vehLocYardNum;
    }

    public void setVehLocYardNum(String vehLocYardNum) {
        this.vehLocYardNum = vehLocYardNum;
    }

    public Integer getVehYear() {
        return vehYear;
    }

    public void setVehYear(Integer vehYear) {
        this.vehYear = vehYear;
    }

    public String getVehMake() {
        return vehMake;
    }

    public void setVehMake(String vehMake) {
        this.vehMake = vehMake;
    }

    public String getVehModel() {
        return vehModel;
    }

    public void setVehModel(String vehModel) {
        this.vehModel = vehModel;
    }

    public String getVehEngine() {
        return vehEngine;
    }

    public void setVehEngine(String vehEngine) {
        this.vehEngine = vehEngine;
    }

    public Object getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Object getOdometer() {
        return odometer;
    }

    public void setOdometer(Object odometer) {
        this.odometer = odometer;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    public String getLossStCd() {
        return lossStCd;
    }

    public void setLossStCd(String lossStCd) {
        this.lossStCd = lossStCd;
    }

    public AssgnStatus getAssgnStatus() {
        return assgnStatus;
    }

    public void setAssgnStatus(AssgnStatus assgnStatus) {
        this.assgnStatus = assgnStatus;
    }

    public Long getClaimUnitCustId() {
        return claimUnitCustId;
    }

    public void setClaimUnitCustId(Long claimUnitCustId) {
        this.claimUnitCustId = claimUnitCustId;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Returns the string exactly as it was passed to setSentDate, not a reformatted copy of
     * sentDateObj.
     */
    public String getSentDate() {
        return sentDate;
    }

    /**
     * Parses with the shared "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern, e.g. "2020-03-05T14:07:09Z". The
     * Z is matched as a literal and the time is read in UTC.
     */
    public void setSentDate(String sentDate) {
        // The string is stored first and the old parsed value is cleared before parsing. That way
        // a failed parse cannot leave a Date from an earlier value.
        this.sentDate = sentDate;

        // A null or unparseable sentDate leaves sentDateObj null.
        this.sentDateObj = null;
        if (this.sentDate != null) {
            try {
                // SimpleDateFormat is not thread-safe and this instance is static and shared by
                // all assignments, so parsing is synchronized on it.
                synchronized (drpInputDateFormat) {
                    // SimpleDateFormat is lenient by default, so an out-of-range field rolls over
                    // instead of failing: a month of 13 becomes January of the following year.
                    // parse(String) also ignores any text after the matched pattern.
                    this.sentDateObj = drpInputDateFormat.parse(this.sentDate);
                }
            } catch (Throwable t) {
            }
        }
    }

    public Date getSentDateObj() {
        // Parses again only when a string is present but no Date is cached, for example after
        // setSentDate failed to parse it. An unparseable string is therefore retried on every call
        // and still returns null.
        if (this.sentDateObj == null && this.sentDate != null) {
            this.setSentDate(sentDate);
        }

        return this.sentDateObj;
    }

    public String getAssignmentStatus() {
        return this.assignmentStatus;
    }

    public void setAssignmentStatus(String assignmentStatus) {
        this.assignmentStatus = assignmentStatus;
    }

    @Override
    public boolean equals(final Object o){
        if(this == o) return true;
        if(o == null) return false;
        // Comparing exact classes means a subclass instance never equals a plain
        // SalvageAssignment, even when both have the same folder id.
        if(getClass() != o.getClass()) return false;

        SalvageAssignment arg = (SalvageAssignment) o;

        // Two assignments whose folder ids are both null count as equal, whatever their other
        // fields hold.
        if(dlClmFolderId == null) return arg.dlClmFolderId == null;
        return dlClmFolderId.equals(arg.dlClmFolderId);
    }

    @Override
    public int hashCode(){
        // A null folder id hashes to -1. Integer.hashCode returns the value itself, so a folder id
        // of -1 gets the same hash, and equals still tells the two apart. Changing dlClmFolderId
        // while the object is a HashSet element or HashMap key leaves it in the wrong bucket.
        if(dlClmFolderId == null) return -1;
        return  dlClmFolderId.hashCode();
    }

    public String getJsonPcCompanyConfig() {
        return jsonPcCompanyConfig;
    }

    /**
     * The JSON is kept as an unparsed string. This class never reads or checks it.
     */
    public void setJsonPcCompanyConfig(String jsonPcCompanyConfig) {
        this.jsonPcCompanyConfig = jsonPcCompanyConfig;
    }

    public QvConfiguration getQvConfiguration() {
        return qvConfiguration;
    }

    /**
     * The configuration is serialized with the assignment when it is non-null, so its class must
     * support Java serialization or writing the assignment fails.
     */
    public void setQvConfiguration(QvConfiguration qvConfiguration) {
        this.qvConfiguration = qvConfiguration;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLocationId() {
        return shopLocationId;
    }

    public void setShopLocationId(String shopLocationId) {
        this.shopLocationId = shopLocationId;
    }

    //endregion


    /**
     * Assignment status.
     */
    public static enum AssgnStatus {
        /**
         * These three states are all that exist. The enum imposes no order or allowed transitions
         * between them.
         */
        NEW, IN_PROGRESS, SUBMITTED;
    }
}
