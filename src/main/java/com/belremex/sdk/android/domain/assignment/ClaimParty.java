package com.belremex.sdk.android.domain.assignment;

/**
 * One party of the claim: its contact record and its role. The nested single-code wrappers hold
 * the role, address type and injured codes as plain strings with no check on their values.
 */
public class ClaimParty
{
    static public class ClaimPartyRoleType
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class ClaimPartyAddressType
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class ClaimPartyInjured
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    protected ClaimContactType claimPartyContact;
    protected ClaimPartyRoleType claimPartyRoleType;

    public ClaimContactType getClaimPartyContact() {return claimPartyContact;}
    public void setClaimPartyContact(ClaimContactType value) {claimPartyContact = value;}

    public ClaimPartyRoleType getClaimPartyRoleType() {return claimPartyRoleType;}
    public void setClaimPartyRoleType(ClaimPartyRoleType value) {claimPartyRoleType = value;}
}
