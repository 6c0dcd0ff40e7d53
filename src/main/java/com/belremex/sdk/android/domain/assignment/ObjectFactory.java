package com.belremex.sdk.android.domain.assignment;

/**
 * This object contains factory methods for the classes
 * in the com.belremex.sdk.android.domain.assignment
 * package.
 * 
 */
public class ObjectFactory {


    /**
     * Create a new ObjectFactory
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Loss }
     * 
     */
    public Loss createLoss() {
        // Each factory method returns a fresh object with all fields null; nothing is shared or
        // cached between calls.
        return new Loss();
    }

    /**
     * Create an instance of {@link AssignmentRecipient }
     * 
     */
    public AssignmentRecipient createAssignmentRecipient() {
        return new AssignmentRecipient();
    }

    /**
     * Create an instance of {@link ClaimParty }
     * 
     */
    public ClaimParty createClaimParty() {
        return new ClaimParty();
    }

    /**
     * Create an instance of {@link Claim }
     * 
     */
    public Claim createClaim() {
        return new Claim();
    }

    /**
     * Create an instance of {@link Policy }
     * 
     */
    public Policy createPolicy() {
        return new Policy();
    }

    /**
     * Create an instance of {@link AssignmentAdministration }
     * 
     */
    public AssignmentAdministration createAssignmentAdministration() {
        return new AssignmentAdministration();
    }

    /**
     * Create an instance of {@link Vehicle }
     * 
     */
    public Vehicle createVehicle() {
        return new Vehicle();
    }

    /**
     * Create an instance of {@link TransactionControlHeader }
     * 
     */
    public TransactionControlHeader createTransactionControlHeader() {
        return new TransactionControlHeader();
    }

    /**
     * Create an instance of {@link Vehicle.Options }
     * 
     */
    public Vehicle.Options createVehicleOptions() {
        // Nested types are static classes, so they can be built without an enclosing Vehicle.
        return new Vehicle.Options();
    }

    /**
     * Create an instance of {@link Vehicle.ImpactPoint }
     * 
     */
    public Vehicle.ImpactPoint createVehicleImpactPoint() {
        // Creating an impact point does not attach it to any Vehicle; the caller must set it on
        // the parent.
        return new Vehicle.ImpactPoint();
    }

    /**
     * Create an instance of {@link Vehicle.VehicleLocation }
     * 
     */
    public Vehicle.VehicleLocation createVehicleVehicleLocation() {
        return new Vehicle.VehicleLocation();
    }

    /**
     * Create an instance of {@link Vehicle.VehicleUsage }
     * 
     */
    public Vehicle.VehicleUsage createVehicleVehicleUsage() {
        return new Vehicle.VehicleUsage();
    }

    /**
     * Create an instance of {@link Policy.Agent }
     * 
     */
    public Policy.Agent createPolicyAgent() {
        return new Policy.Agent();
    }

    /**
     * Create an instance of {@link ClaimContactType }
     * 
     */
    public ClaimContactType createClaimContactType() {
        return new ClaimContactType();
    }

    /**
     * Create an instance of {@link Loss.InjuryFlag }
     * 
     */
    public Loss.InjuryFlag createLossInjuryFlag() {
        // The flag object is not linked to a Loss until passed to setInjuryFlag.
        return new Loss.InjuryFlag();
    }

    /**
     * Create an instance of {@link Loss.TheftFlag }
     * 
     */
    public Loss.TheftFlag createLossTheftFlag() {
        return new Loss.TheftFlag();
    }

    /**
     * Create an instance of {@link AddressType }
     * 
     */
    public AddressType createAddressType() {
        return new AddressType();
    }

    /**
     * Create an instance of {@link PreviousEstimate }
     * 
     */
    public PreviousEstimate createPreviousEstimate() {
        return new PreviousEstimate();
    }

    /**
     * Create an instance of {@link Appointment }
     * 
     */
    public Appointment createAppointment() {
        return new Appointment();
    }

    /**
     * Create an instance of {@link AssignmentRecipient.AssignmentRecipientType }
     * 
     */
    public AssignmentRecipient.AssignmentRecipientType createAssignmentRecipientAssignmentRecipientType() {
        // Method names join the outer and inner class names, which is why some repeat a word, as
        // in createVehicleVehicleLocation.
        return new AssignmentRecipient.AssignmentRecipientType();
    }

    /**
     * Create an instance of {@link AssignmentRecipient.InspectionMethod }
     * 
     */
    public AssignmentRecipient.InspectionMethod createAssignmentRecipientInspectionMethod() {
        return new AssignmentRecipient.InspectionMethod();
    }

    /**
     * Create an instance of {@link ClaimParty.ClaimPartyRoleType }
     * 
     */
    public ClaimParty.ClaimPartyRoleType createClaimPartyClaimPartyRoleType() {
        return new ClaimParty.ClaimPartyRoleType();
    }

    /**
     * Create an instance of {@link ClaimParty.ClaimPartyAddressType }
     * 
     */
    public ClaimParty.ClaimPartyAddressType createClaimPartyClaimPartyAddressType() {
        return new ClaimParty.ClaimPartyAddressType();
    }

    /**
     * Create an instance of {@link ClaimParty.ClaimPartyInjured }
     * 
     */
    public ClaimParty.ClaimPartyInjured createClaimPartyClaimPartyInjured() {
        return new ClaimParty.ClaimPartyInjured();
    }

    /**
     * Create an instance of {@link Claim.ClaimTypeCode }
     * 
     */
    public Claim.ClaimTypeCode createClaimClaimTypeCode() {
        return new Claim.ClaimTypeCode();
    }

    /**
     * Create an instance of {@link Claim.ClaimTypeDetail }
     * 
     */
    public Claim.ClaimTypeDetail createClaimClaimTypeDetail() {
        return new Claim.ClaimTypeDetail();
    }

    /**
     * Create an instance of {@link Claim.CCCLossCategory }
     * 
     */
    public Claim.CCCLossCategory createClaimCCCLossCategory() {
        return new Claim.CCCLossCategory();
    }

    /**
     * Create an instance of {@link Claim.RentalCarInUse }
     * 
     */
    public Claim.RentalCarInUse createClaimRentalCarInUse() {
        return new Claim.RentalCarInUse();
    }

    /**
     * Create an instance of {@link Claim.OkToPayFlag }
     * 
     */
    public Claim.OkToPayFlag createClaimOkToPayFlag() {
        return new Claim.OkToPayFlag();
    }

    /**
     * Create an instance of {@link Claim.Adjuster }
     * 
     */
    public Claim.Adjuster createClaimAdjuster() {
        return new Claim.Adjuster();
    }

    /**
     * Create an instance of {@link ThirdParty }
     * 
     */
    public ThirdParty createThirdParty() {
        return new ThirdParty();
    }

    /**
     * Create an instance of {@link Policy.PolicyType }
     * 
     */
    public Policy.PolicyType createPolicyPolicyType() {
        return new Policy.PolicyType();
    }

    /**
     * Create an instance of {@link Policy.NAICLineofBusiness }
     * 
     */
    public Policy.NAICLineofBusiness createPolicyNAICLineofBusiness() {
        return new Policy.NAICLineofBusiness();
    }

    /**
     * Create an instance of {@link Policy.BookofBusiness }
     * 
     */
    public Policy.BookofBusiness createPolicyBookofBusiness() {
        return new Policy.BookofBusiness();
    }

    /**
     * Create an instance of {@link Policy.DeductibleType }
     * 
     */
    public Policy.DeductibleType createPolicyDeductibleType() {
        return new Policy.DeductibleType();
    }

    /**
     * Create an instance of {@link AssignmentAdministration.AssignmentActionCode }
     * 
     */
    public AssignmentAdministration.AssignmentActionCode createAssignmentAdministrationAssignmentActionCode() {
        return new AssignmentAdministration.AssignmentActionCode();
    }

    /**
     * Create an instance of {@link AssignmentAdministration.ActiveScheduleIndicator }
     * 
     */
    public AssignmentAdministration.ActiveScheduleIndicator createAssignmentAdministrationActiveScheduleIndicator() {
        return new AssignmentAdministration.ActiveScheduleIndicator();
    }

    /**
     * Create an instance of {@link CCCAssignment }
     * 
     */
    public CCCAssignment createCCCAssignment() {
        // Like every other method here this takes no arguments and does no setup beyond the
        // constructor.
        return new CCCAssignment();
    }

    /**
     * Create an instance of {@link StateCodeType }
     * 
     */
    public StateCodeType createStateCodeType() {
        return new StateCodeType();
    }

    /**
     * Create an instance of {@link Vehicle.ConditionCode }
     * 
     */
    public Vehicle.ConditionCode createVehicleConditionCode() {
        return new Vehicle.ConditionCode();
    }

    /**
     * Create an instance of {@link Vehicle.DrivableFlag }
     * 
     */
    public Vehicle.DrivableFlag createVehicleDrivableFlag() {
        return new Vehicle.DrivableFlag();
    }

    /**
     * Create an instance of {@link Vehicle.AirbagDeployedFlag }
     * 
     */
    public Vehicle.AirbagDeployedFlag createVehicleAirbagDeployedFlag() {
        return new Vehicle.AirbagDeployedFlag();
    }

    /**
     * Create an instance of {@link Vehicle.IntentToRepair }
     * 
     */
    public Vehicle.IntentToRepair createVehicleIntentToRepair() {
        return new Vehicle.IntentToRepair();
    }

    /**
     * Create an instance of {@link Vehicle.TotalLossFlag }
     * 
     */
    public Vehicle.TotalLossFlag createVehicleTotalLossFlag() {
        return new Vehicle.TotalLossFlag();
    }

    /**
     * Create an instance of {@link ZipType }
     * 
     */
    public ZipType createZipType() {
        return new ZipType();
    }

    /**
     * Create an instance of {@link Vehicle.PaintDetail }
     * 
     */
    public Vehicle.PaintDetail createVehiclePaintDetail() {
        return new Vehicle.PaintDetail();
    }

    /**
     * Create an instance of {@link CCCAppraisalAssignment }
     * 
     */
    public CCCAppraisalAssignment createCCCAppraisalAssignment() {
        return new CCCAppraisalAssignment();
    }

    /**
     * Create an instance of {@link TransactionControlHeader.CCCId }
     * 
     */
    public TransactionControlHeader.CCCId createTransactionControlHeaderCCCId() {
        return new TransactionControlHeader.CCCId();
    }

    /**
     * Create an instance of {@link TransactionControlHeader.EstimatingSystem }
     * 
     */
    public TransactionControlHeader.EstimatingSystem createTransactionControlHeaderEstimatingSystem() {
        return new TransactionControlHeader.EstimatingSystem();
    }

    /**
     * Create an instance of {@link TelephoneType }
     * 
     */
    public TelephoneType createTelephoneType() {
        return new TelephoneType();
    }

    /**
     * Create an instance of {@link ContactType }
     * 
     */
    public ContactType createContactType() {
        return new ContactType();
    }

    /**
     * Create an instance of {@link Vehicle.Options.VehicleOption }
     * 
     */
    public Vehicle.Options.VehicleOption createVehicleOptionsVehicleOption() {
        // Three-level nesting: VehicleOption lives inside Options inside Vehicle.
        return new Vehicle.Options.VehicleOption();
    }

    /**
     * Create an instance of {@link Vehicle.ImpactPoint.ImpactPointNumber }
     * 
     */
    public Vehicle.ImpactPoint.ImpactPointNumber createVehicleImpactPointImpactPointNumber() {
        // Built on its own; the caller places it into an ImpactPoint.
        return new Vehicle.ImpactPoint.ImpactPointNumber();
    }

    /**
     * Create an instance of {@link Vehicle.ImpactPoint.ImpactAreaCode }
     * 
     */
    public Vehicle.ImpactPoint.ImpactAreaCode createVehicleImpactPointImpactAreaCode() {
        return new Vehicle.ImpactPoint.ImpactAreaCode();
    }

    /**
     * Create an instance of {@link Vehicle.VehicleLocation.VehicleLocationIndicator }
     * 
     */
    public Vehicle.VehicleLocation.VehicleLocationIndicator createVehicleVehicleLocationVehicleLocationIndicator() {
        return new Vehicle.VehicleLocation.VehicleLocationIndicator();
    }

    /**
     * Create an instance of {@link Vehicle.VehicleUsage.UsageCode }
     * 
     */
    public Vehicle.VehicleUsage.UsageCode createVehicleVehicleUsageUsageCode() {
        return new Vehicle.VehicleUsage.UsageCode();
    }

    /**
     * Create an instance of {@link Policy.Agent.AgentType }
     * 
     */
    public Policy.Agent.AgentType createPolicyAgentAgentType() {
        return new Policy.Agent.AgentType();
    }

    /**
     * Create an instance of {@link ClaimContactType.PersonCompanyIndicator }
     * 
     */
    public ClaimContactType.PersonCompanyIndicator createClaimContactTypePersonCompanyIndicator() {
        return new ClaimContactType.PersonCompanyIndicator();
    }

}
