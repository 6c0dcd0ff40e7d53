package com.belremex.sdk.android.assignment;

import com.belremex.sdk.android.auth.CCCAPIAuthClientService;
import com.belremex.sdk.android.domain.assignment.AddressType;
import com.belremex.sdk.android.domain.assignment.AssignmentAdministration;
import com.belremex.sdk.android.domain.assignment.AssignmentAdministration.AssignmentActionCode;
import com.belremex.sdk.android.domain.assignment.AssignmentRecipient;
import com.belremex.sdk.android.domain.assignment.AssignmentRecipient.AssignmentRecipientType;
import com.belremex.sdk.android.domain.assignment.AssignmentRecipient.InspectionMethod;
import com.belremex.sdk.android.domain.assignment.CCCAppraisalAssignment;
import com.belremex.sdk.android.domain.assignment.CCCAssignment;
import com.belremex.sdk.android.domain.assignment.Claim;
import com.belremex.sdk.android.domain.assignment.Claim.Adjuster;
import com.belremex.sdk.android.domain.assignment.Claim.CCCLossCategory;
import com.belremex.sdk.android.domain.assignment.Claim.ClaimTypeCode;
import com.belremex.sdk.android.domain.assignment.ClaimContactType;
import com.belremex.sdk.android.domain.assignment.ClaimContactType.PersonCompanyIndicator;
import com.belremex.sdk.android.domain.assignment.ClaimParty;
import com.belremex.sdk.android.domain.assignment.ClaimParty.ClaimPartyRoleType;
import com.belremex.sdk.android.domain.assignment.ContactType;
import com.belremex.sdk.android.domain.assignment.CreateAssignmentResponse;
import com.belremex.sdk.android.domain.assignment.Policy;
import com.belremex.sdk.android.domain.assignment.TransactionControlHeader;
import com.belremex.sdk.android.domain.assignment.Vehicle;
import com.belremex.sdk.android.domain.assignment.Vehicle.DrivableFlag;
import com.belremex.sdk.android.domain.assignment.Vehicle.VehicleLocation;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENV;

import java.math.BigDecimal;
import java.util.Calendar;

public class AssignmentClientService extends CCCAPIAuthClientService {
	private final String CREATE_ASSIGNMENT_URL;

    private final String GET_ASSIGNMENT_URL;

    public AssignmentClientService(final ENV env) {
        super(env);

        CREATE_ASSIGNMENT_URL = env.getURL(R.string.deployed_app_context_cccapi, R.string.uri_create_assignment);
        GET_ASSIGNMENT_URL = env.getURL(R.string.deployed_app_context_cccapi, R.string.uri_get_assignment);
    }

    /**
     * This creates assignments of a basic quality...
     *
     * @param primaryInsuranceCompanyId
     *            the program ID of the insurance company
     * @param lossRefId
     *            the ref ID of the loss
     * @param uniqueTransId
     *            generated UUID for the assignment transaction
     * @param transDate
     *            the date and time of the transaction
     * @param claimOffice
     *            the location of the claim
     * @param rcpntId
     *            the ID of the assignment recipient
     * @param inspMethod
     *            the inspection method
     * @param rcpntType
     *            the type of the assignment recipient
     * @param actionCode
     *            the action code to assign to the assignment
     * @param ptyRoleType
     *            the role type of the specified claimparty
     * @param claimTypeCode
     *            the type of the claim
     * @param customerLossType
     *            the loss type
     * @param pcInd
     *            the PC indicator
     * @param lastName
     *            the last name of the claimant
     * @param callback
     *            the callback interface
     * @throws Exception
     */
    public void initiateAssingment(String primaryInsuranceCompanyId, String lossRefId, String uniqueTransId,
                                   Calendar transDate, String claimOffice, String rcpntId,
                                   InspectionMethod inspMethod, AssignmentRecipientType rcpntType, AssignmentActionCode actionCode, ClaimPartyRoleType ptyRoleType,
                                   ClaimTypeCode claimTypeCode, String customerLossType, PersonCompanyIndicator pcInd, String lastName,
                                   BaseCCCAPIRequestCallback<CreateAssignmentResponse> callback)
            throws Exception {

        // Builds only the common core: header, recipient, administration, claim and a single claim
        // party; nothing beyond the fourteen arguments is set.
        final CCCAppraisalAssignment assignment = getCCCAppraisalAssignment(primaryInsuranceCompanyId, lossRefId, uniqueTransId, transDate,
                claimOffice, rcpntId, inspMethod, rcpntType, actionCode, ptyRoleType, claimTypeCode, customerLossType, pcInd, lastName);
        // Throws RuntimeException before any request goes out if no SSID has been stored by a
        // logon.
        withAuthHeader();
        super.executePost(assignment, CREATE_ASSIGNMENT_URL, callback);
    }

    /**
     * This creates assignments of a basic quality...
     *
     * @param primaryInsuranceCompanyId
     *            the program ID of the insurance company
     * @param lossRefId
     *            the ref ID of the loss
     * @param uniqueTransId
     *            generated UUID for the assignment transaction
     * @param transDate
     *            the date and time of the transaction
     * @param claimOffice
     *            the location of the claim
     * @param rcpntId
     *            the ID of the assignment recipient
     * @param inspMethod
     *            the inspection method
     * @param rcpntType
     *            the type of the assignment recipient
     * @param actionCode
     *            the action code to assign to the assignment
     * @param ptyRoleType
     *            the role type of the specified claimparty
     * @param claimTypeCode
     *            the type of the claim
     * @param customerLossType
     *            the loss type
     * @param pcInd
     *            the PC indicator
     * @param lastName
     *            the last name of the claimant
     * @param adjusterCode
     *            the adjuster code
     * @param modelYear
     *            the model year of the vehicle
     * @param makeCode
     *            the make code of the vehicle
     * @param model
     *            the model of the vehicle
     * @param category
     *            the type of loss
     * @param contactType
     *            a {@link com.belremex.sdk.android.domain.assignment.ContactType} record for the insured
     * @param drivableFlag
     *            the drivable flag
     * @param address
     *            the address of the vehicle
     * @param deductibleType
     *            the deductible type
     * @param deductible
     *            the deductible amount (if applicable)
     * @param callback
     *            the callback interface
     * @throws Exception
     */
    public void initiateAssingment(String primaryInsuranceCompanyId, String lossRefId, String uniqueTransId,
                                   Calendar transDate, String claimOffice, String rcpntId,
                                   InspectionMethod inspMethod, AssignmentRecipientType rcpntType, AssignmentActionCode actionCode, ClaimPartyRoleType ptyRoleType,
                                   ClaimTypeCode claimTypeCode, String customerLossType, PersonCompanyIndicator pcInd, String lastName,
                                   String adjusterCode, Integer modelYear, String makeCode, String model, CCCLossCategory category,
                                   ContactType contactType, DrivableFlag drivableFlag, AddressType address, Policy.DeductibleType deductibleType, BigDecimal deductible,
                                   BaseCCCAPIRequestCallback<CreateAssignmentResponse> callback) throws Exception {

        // Starts from the same core as the short overload, then adds adjuster, loss category,
        // insured contact, vehicle and policy on top.
        final CCCAppraisalAssignment assignment = getCCCAppraisalAssignment(primaryInsuranceCompanyId, lossRefId, uniqueTransId, transDate,
                claimOffice, rcpntId, inspMethod, rcpntType, actionCode, ptyRoleType, claimTypeCode, customerLossType, pcInd, lastName);

        // add the adjuster code
        Claim c = assignment.getCCCAssignment().getClaim();
        Adjuster adjuster = new Adjuster();
        adjuster.setAdjusterCode(adjusterCode);
        c.setAdjuster(adjuster);
        c.setCCCLossCategory(category);

        // add the insured
        CCCAssignment ca = assignment.getCCCAssignment();
        // The core always holds exactly one claim party, the claimant, so index 0 is that party
        // and its contact gets the insured record.
        ClaimParty onlyCp = ca.getClaimParty().get(0);
        ClaimContactType cct = onlyCp.getClaimPartyContact();
        // Replaces only the contact record; the person/company indicator and last name set in the
        // core stay on the same ClaimContactType.
        cct.setContact(contactType);

        // build the vehicle object
        Vehicle veh = new Vehicle();
        veh.setMakeCode(makeCode);
        veh.setModel(model);
        veh.setModelYear(modelYear);
        // set the drivable
        veh.setDrivableFlag(drivableFlag);
        // The address is wrapped in a VehicleLocation because the vehicle holds its location, not
        // a bare address.
        VehicleLocation vl = new VehicleLocation();
        vl.setAddress(address);
        veh.setVehicleLocation(vl);
        ca.setVehicle(veh);

        // The deductible may be null when it does not apply; it is passed through unchanged with
        // its type.
        Policy pol = new Policy();
        pol.setDeductibleType(deductibleType);
        pol.setDeductible(deductible);
        ca.setPolicy(pol);
        // Headers are reset right before posting, so any headers set earlier on the shared client
        // are dropped.
        withAuthHeader();
        super.executePost(assignment, CREATE_ASSIGNMENT_URL, callback);
    }


    /**
     * This creates an assignment as defined by the {@link CCCAppraisalAssignment} passed in.
     *
     * @param assignment
     *          the assignment to create
     * @param callback
     *          the callback interface to call back with the response
     * @throws Exception
     */
    public void createAssignment(CCCAppraisalAssignment assignment, BaseCCCAPIRequestCallback<CreateAssignmentResponse> callback) throws Exception {
        // set the proper auth headers for the request
        withAuthHeader();
        // execute the POST request
        super.executePost(assignment, CREATE_ASSIGNMENT_URL, callback);
    }

    /**
     * This updates an assignment with new values, as defined by the {@link CCCAppraisalAssignment} passed in.
     *
     * @see AssignmentClientService#createAssignment(CCCAppraisalAssignment, BaseCCCAPIRequestCallback)
     * @param assignment
     *          the assignment to update
     * @param callback
     *          the callback interface to call back with the response
     * @throws Exception
     */
    public void updateAssignment(CCCAppraisalAssignment assignment, BaseCCCAPIRequestCallback<CreateAssignmentResponse> callback) throws Exception {
        // Update posts to the same create URL with the same body; the server must tell the two
        // apart from the assignment contents.
        createAssignment(assignment, callback);
    }

    /**
     * Fetches with no identifying argument; which assignment comes back depends only on the
     * session header.
     */
    public void getAssignment(BaseCCCAPIRequestCallback<CCCAppraisalAssignment> callback) throws Exception {
        withAuthHeader();
        super.executeGet(GET_ASSIGNMENT_URL, callback);
    }

    /**
     * The company ID and loss reference go into both the transaction header and the claim, so the
     * two copies always match.
     */
    private CCCAppraisalAssignment getCCCAppraisalAssignment(String primaryInsuranceCompanyId, String lossRefId, String uniqueTransId,
                                                             Calendar transDate, String claimOffice, String rcpntId,
                                                             InspectionMethod inspMethod, AssignmentRecipientType rcpntType, AssignmentActionCode actionCode, ClaimPartyRoleType ptyRoleType,
                                                             ClaimTypeCode claimTypeCode, String customerLossType, PersonCompanyIndicator pcInd, String lastName) {
        // build out the CCCAPI assignment
        final CCCAppraisalAssignment assignment = new CCCAppraisalAssignment();
        // set the transaction control header
        final TransactionControlHeader tch = new TransactionControlHeader();
        // uniqueTransId is expected to be a fresh UUID per transaction; reusing one sends a
        // duplicate transaction ID.
        tch.setUniqueTransactionID(uniqueTransId);
        tch.setTransactionDateTime(transDate);
        tch.setLossReferenceID(lossRefId);
        tch.setPrimaryInsuranceCompanyID(primaryInsuranceCompanyId);
        assignment.setTransactionControlHeader(tch);
        // set the CCC assignment object
        final CCCAssignment cccAssignment = new CCCAssignment();
        // create the assignment recipient
        final AssignmentRecipient ar = new AssignmentRecipient();
        ar.setAssignmentRecipientID(rcpntId);
        ar.setAssignmentRecipientType(rcpntType);
        ar.setInspectionMethod(inspMethod);
        cccAssignment.setAssignmentRecipient(ar);
        // create the assignment administration field
        final AssignmentAdministration aa = new AssignmentAdministration();
        aa.setAssignmentActionCode(actionCode);
        cccAssignment.setAssignmentAdministration(aa);
        // create a claim
        final Claim claim = new Claim();
        claim.setPrimaryInsuranceCompanyID(primaryInsuranceCompanyId);
        claim.setLossReferenceId(lossRefId);
        claim.setClaimOffice(claimOffice);
        claim.setCustomerLossTypeCode(customerLossType);
        cccAssignment.setClaim(claim);
        // create the claimant
        final ClaimParty cPty = new ClaimParty();
        final ClaimContactType cct = new ClaimContactType();
        cct.setPersonCompanyIndicator(pcInd);
        cct.setLastName(lastName);
        cPty.setClaimPartyContact(cct);
        // The claim type code is set on the claim, not the party, though it sits with the claimant
        // steps.
        claim.setClaimTypeCode(claimTypeCode);
        cPty.setClaimPartyRoleType(ptyRoleType);
        // add the claim party to the assignment
        cccAssignment.getClaimParty().add(cPty);
        // add the CCC assignment to the request
        assignment.setCCCAssignment(cccAssignment);

        return assignment;
    }

}
