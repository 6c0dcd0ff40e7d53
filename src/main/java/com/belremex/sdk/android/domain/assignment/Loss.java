/*
 * Holds the facts of one loss as a mutable bean: a catastrophe code, injury and theft flags, a
 * memo, when the loss happened and was reported, and where it happened. Each field starts null.
 * Each setter stores the reference it is given without checks, so a Calendar or location the
 * caller changes afterwards also changes here.
 */
package com.belremex.sdk.android.domain.assignment;

import java.util.Calendar;

public class Loss
{
    /**
     * Wraps the flag in an object with one code string. A null flag object is therefore distinct
     * from a flag that exists but whose code is null.
     */
    static public class InjuryFlag
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class TheftFlag
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    protected String catastropheCode;
    protected InjuryFlag injuryFlag;
    protected TheftFlag theftFlag;
    protected String lossMemoText;
    /**
     * No rule here ties this time to lossReportedDateTime; either may be null, and they may come
     * in any order.
     */
    protected Calendar lossDateTime;
    protected Calendar lossReportedDateTime;
    protected AddressType lossLocation;

    public String getCatastropheCode() {return catastropheCode;}
    public void setCatastropheCode(String value) {catastropheCode = value;}

    public InjuryFlag getInjuryFlag() {return injuryFlag;}
    public void setInjuryFlag(InjuryFlag value) {injuryFlag = value;}

    public TheftFlag getTheftFlag() {return theftFlag;}
    public void setTheftFlag(TheftFlag value) {theftFlag = value;}

    public String getLossMemoText() {return lossMemoText;}
    public void setLossMemoText(String value) {lossMemoText = value;}

    public Calendar getLossDateTime() {return lossDateTime;}
    public void setLossDateTime(Calendar value) {lossDateTime = value;}

    public Calendar getLossReportedDateTime() {return lossReportedDateTime;}
    public void setLossReportedDateTime(Calendar value) {lossReportedDateTime = value;}

    public AddressType getLossLocation() {return lossLocation;}
    public void setLossLocation(AddressType value) {lossLocation = value;}
}
