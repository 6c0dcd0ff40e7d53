package com.belremex.sdk.android.domain.claimcontact;

import java.io.Serializable;

/**
 * Contact details of one party of a claim (the vehicle owner or the adjuster): the claim
 * reference, the party's type and how to reach them.
 */
public class ContactInfo implements Serializable
{
    private String custClmRefID;
    private String userType;
    private String recipientName;
    private String recipientPhone;
    private String recipientEmailAddress;

    public String getCustClmRefID()
    {
        return custClmRefID;
    }

    public void setCustClmRefID(String custClmRefID)
    {
        this.custClmRefID = custClmRefID;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getRecipientName()
    {
        return recipientName;
    }

    public void setRecipientName(String recipientName)
    {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone()
    {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone)
    {
        this.recipientPhone = recipientPhone;
    }

    public String getRecipientEmailAddress()
    {
        return recipientEmailAddress;
    }

    public void setRecipientEmailAddress(String recipientEmailAddress)
    {
        this.recipientEmailAddress = recipientEmailAddress;
    }
}
