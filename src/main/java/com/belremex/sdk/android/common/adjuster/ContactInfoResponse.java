/*
 * Serializable holder for an owner contact, an adjuster contact and a captured claim. Its static
 * converter builds one from a ClaimInfoResponse: it copies the claim reference id into both
 * contacts, then fills name, email and phone from the vehicle owner and the adjuster where each is
 * present. The converter never sets capturedClaim.
 */
package com.belremex.sdk.android.common.adjuster;

import com.belremex.sdk.android.domain.claimcontact.CapturedClaim;
import com.belremex.sdk.android.domain.claimcontact.ContactInfo;
import com.belremex.sdk.android.domain.claiminfo.ClaimInfoResponse;

import java.io.Serializable;

public class ContactInfoResponse implements Serializable{
    private ContactInfo owner;
    private ContactInfo adjuster;
    private CapturedClaim capturedClaim;

    public ContactInfo getOwner() {
        return owner;
    }

    public void setOwner(ContactInfo owner) {
        this.owner = owner;
    }

    public ContactInfo getAdjuster() {
        return adjuster;
    }

    public void setAdjuster(ContactInfo adjuster) {
        this.adjuster = adjuster;
    }

    public CapturedClaim getCapturedClaim() {
        return capturedClaim;
    }

    public void setCapturedClaim(CapturedClaim capturedClaim) {
        this.capturedClaim = capturedClaim;
    }

    /**
     * Null input returns null. If the claim info is null, the response is empty with all fields
     * null. Example: claim info that has a vehicle owner but no adjuster gives an adjuster contact
     * that holds only the reference id.
     */
    public static ContactInfoResponse getContactInfoResponse(ClaimInfoResponse claimInfoResponse){
        if(claimInfoResponse==null){
            return null;
        }
        ContactInfoResponse contactInfoResponse = new ContactInfoResponse();

        if(claimInfoResponse.getClaimInfo()!=null){
            // Both contacts are created whenever claim info exists, even if the owner or adjuster
            // data is absent.
            contactInfoResponse.owner = new ContactInfo();
            contactInfoResponse.owner.setCustClmRefID(claimInfoResponse.getClaimInfo().getCustClmRefID());
            contactInfoResponse.adjuster = new ContactInfo();
            contactInfoResponse.adjuster.setCustClmRefID(claimInfoResponse.getClaimInfo().getCustClmRefID());
            if(claimInfoResponse.getClaimInfo().getVehicleOwner()!=null){
                contactInfoResponse.owner.setRecipientPhone(claimInfoResponse.getClaimInfo().getVehicleOwner().getPhoneNumber());
                contactInfoResponse.owner.setRecipientEmailAddress(claimInfoResponse.getClaimInfo().getVehicleOwner().getEmail());
                contactInfoResponse.owner.setRecipientName(claimInfoResponse.getClaimInfo().getVehicleOwner().getName());
            }
            if(claimInfoResponse.getClaimInfo().getAdjuster()!=null){
                contactInfoResponse.adjuster.setRecipientName(claimInfoResponse.getClaimInfo().getAdjuster().getName());
                contactInfoResponse.adjuster.setRecipientEmailAddress(claimInfoResponse.getClaimInfo().getAdjuster().getEmail());
                contactInfoResponse.adjuster.setRecipientPhone(claimInfoResponse.getClaimInfo().getAdjuster().getPhoneNumber());
            }
        }
        return contactInfoResponse;
    }
}
