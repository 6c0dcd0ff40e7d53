package com.belremex.sdk.android.domain.assignment;

/**
 * One party of the claim: its contact record and its role. The role wrapper holds its code as a
 * plain string with no check on its value; the address type and injured wrappers are made by
 * ObjectFactory only, and no party holds one.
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
    }

    static public class ClaimPartyInjured
    {
    }

    protected ClaimContactType claimPartyContact;
    protected ClaimPartyRoleType claimPartyRoleType;

    public ClaimContactType getClaimPartyContact() {return claimPartyContact;}
    public void setClaimPartyContact(ClaimContactType value) {claimPartyContact = value;}

    public ClaimPartyRoleType getClaimPartyRoleType() {return claimPartyRoleType;}
    public void setClaimPartyRoleType(ClaimPartyRoleType value) {claimPartyRoleType = value;}
}
