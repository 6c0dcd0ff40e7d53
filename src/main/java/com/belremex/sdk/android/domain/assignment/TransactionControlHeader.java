/*
 * Carries the header of one transaction: ids for the transaction, the primary insurer and the
 * loss, two coded values, an action code, an echo field, a transaction time, and file type and
 * version strings. Like the other beans here it is plain state with getters and setters. Fields
 * start null, and no setter validates, trims or copies its value.
 */
package com.belremex.sdk.android.domain.assignment;

import java.util.Calendar;

public class TransactionControlHeader
{
    /**
     * Wraps its value as one code string, in the same pattern as EstimatingSystem. The
     * ObjectFactory has a create method for each of the two.
     */
    static public class CCCId
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class EstimatingSystem
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    protected String uniqueTransactionID;
    protected String primaryInsuranceCompanyID;
    protected CCCId cccId;
    protected String lossReferenceID;
    protected EstimatingSystem estimatingSystem;
    protected String echoField;
    protected String cccActionCode;
    /**
     * The Calendar passed in is stored itself, so later changes to it by the caller change this
     * header too.
     */
    protected Calendar transactionDateTime;
    /**
     * The file type, file version and header version are plain strings. They are not parsed or
     * compared here, so "2.0" and "2.00" are different values.
     */
    protected String fileType;
    protected String fileVersion;
    protected String headerVersion;

    public String getUniqueTransactionID() {return uniqueTransactionID;}
    public void setUniqueTransactionID(String value) {uniqueTransactionID = value;}

    public String getPrimaryInsuranceCompanyID() {return primaryInsuranceCompanyID;}
    public void setPrimaryInsuranceCompanyID(String value) {primaryInsuranceCompanyID = value;}

    public CCCId getCCCId() {return cccId;}
    public void setCCCId(CCCId value) {cccId = value;}

    public String getLossReferenceID() {return lossReferenceID;}
    public void setLossReferenceID(String value) {lossReferenceID = value;}

    public EstimatingSystem getEstimatingSystem() {return estimatingSystem;}
    public void setEstimatingSystem(EstimatingSystem value) {estimatingSystem = value;}

    public String getEchoField() {return echoField;}
    public void setEchoField(String value) {echoField = value;}

    public String getCCCActionCode() {return cccActionCode;}
    public void setCCCActionCode(String value) {cccActionCode = value;}

    public Calendar getTransactionDateTime() {return transactionDateTime;}
    public void setTransactionDateTime(Calendar value) {transactionDateTime = value;}

    public String getFileType() {return fileType;}
    public void setFileType(String value) {fileType = value;}

    public String getFileVersion() {return fileVersion;}
    public void setFileVersion(String value) {fileVersion = value;}

    public String getHeaderVersion() {return headerVersion;}
    public void setHeaderVersion(String value) {headerVersion = value;}
}
