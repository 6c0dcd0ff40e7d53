/*
 * Holds the descriptive and damage data for one vehicle as a mutable bean. Plain values sit in
 * protected fields with getter and setter pairs, while coded values are wrapped in small static
 * nested classes that each carry a code string. No method validates or converts its input, so
 * nulls and any string pass straight through. The three repeating groups (impact points, paint
 * details and options) have no setter. Their getters create an empty ArrayList on first call and
 * hand back the live list, so callers fill them by adding to the returned list.
 */
package com.belremex.sdk.android.domain.assignment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fields are protected rather than private, so subclasses and classes in this package can read
 * them directly. Such direct reads of the list fields see null until the matching getter has run
 * once.
 */
public class Vehicle {
    protected String identificationNumber;
    protected String licensePlateNumber;
    protected StateCodeType stateofRegistration;
    /**
     * Calendar is mutable and the setter stores the caller's instance as is, so later changes to
     * that object show up here; productionDate below behaves the same way.
     */
    protected Calendar licensePlateExpirationDate;
    /**
     * Boxed Integer, so null can mean the year was never set, unlike the primitive int fields in
     * VehicleUsage and PaintDetail that default to 0.
     */
    protected Integer modelYear;
    protected String makeCode;
    protected String makeDescription;
    protected String model;
    protected VehicleUsage vehicleUsage;
    protected String bodyStyle;
    protected String externalColor;
    protected String internalColor;
    protected Vehicle.ConditionCode conditionCode;
    protected String engineSize;
    protected Calendar productionDate;
    protected String priorDamageText;
    protected String damageMemoText;
    protected String impactNotes;
    protected String vehicleMemoText;
    protected Vehicle.DrivableFlag drivableFlag;
    protected Vehicle.AirbagDeployedFlag airbagDeployedFlag;
    /**
     * No range is enforced; the setter accepts any Integer, including null or a negative value.
     */
    protected Integer severity;
    protected Vehicle.IntentToRepair intentToRepair;
    protected Vehicle.TotalLossFlag totalLossFlag;
    protected ZipType garagedZip;
    protected Vehicle.VehicleLocation vehicleLocation;
    /**
     * Left null until getImpactPoint runs. There is no setter, so only a subclass or same-package
     * code writing the field can replace the list.
     */
    protected List<Vehicle.ImpactPoint> impactPoint;
    protected String interiorCode;
    protected String moldingCode;
    protected String stripeCode;
    protected Integer toneIndicator;
    protected String trimCode;
    protected String trimColor;
    protected Integer paintStageIndicator;
    /**
     * Same lazy list pattern as impactPoint. Entries carry their own sequenceNumber, and nothing
     * here sorts them or checks them for duplicates, so list order is insertion order.
     */
    protected List<Vehicle.PaintDetail> paintDetail;
    /**
     * Unlike the two lists above, this wrapper is not created lazily: getOptions returns null
     * until setOptions is called, and only the inner vehicleOption list is built on demand.
     */
    protected Vehicle.Options options;
    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public StateCodeType getStateofRegistration() {
        return stateofRegistration;
    }

    public void setStateofRegistration(StateCodeType value) {
        this.stateofRegistration = value;
    }

    public Calendar getLicensePlateExpirationDate() {
        return licensePlateExpirationDate;
    }

    public void setLicensePlateExpirationDate(Calendar value) {
        this.licensePlateExpirationDate = value;
    }

    public Integer getModelYear() {
        return modelYear;
    }

    public void setModelYear(Integer value) {
        this.modelYear = value;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String value) {
        this.makeCode = value;
    }

    public String getMakeDescription() {
        return makeDescription;
    }

    public void setMakeDescription(String value) {
        this.makeDescription = value;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public Vehicle.VehicleUsage getVehicleUsage() {
        return vehicleUsage;
    }

    public void setVehicleUsage(Vehicle.VehicleUsage value) {
        this.vehicleUsage = value;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String value) {
        this.bodyStyle = value;
    }

    public String getExternalColor() {
        return externalColor;
    }

    public void setExternalColor(String value) {
        this.externalColor = value;
    }

    public String getInternalColor() {
        return internalColor;
    }

    public void setInternalColor(String value) {
        this.internalColor = value;
    }

    public Vehicle.ConditionCode getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(Vehicle.ConditionCode value) {
        this.conditionCode = value;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public void setEngineSize(String value) {
        this.engineSize = value;
    }

    public Calendar getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Calendar value) {
        this.productionDate = value;
    }

    public String getPriorDamageText() {
        return priorDamageText;
    }

    public void setPriorDamageText(String value) {
        this.priorDamageText = value;
    }

    public String getDamageMemoText() {
        return damageMemoText;
    }

    public void setDamageMemoText(String value) {
        this.damageMemoText = value;
    }

    public String getImpactNotes() {
        return impactNotes;
    }

    public void setImpactNotes(String value) {
        this.impactNotes = value;
    }

    public String getVehicleMemoText() {
        return vehicleMemoText;
    }

    public void setVehicleMemoText(String value) {
        this.vehicleMemoText = value;
    }

    public Vehicle.DrivableFlag getDrivableFlag() {
        return drivableFlag;
    }

    public void setDrivableFlag(Vehicle.DrivableFlag value) {
        this.drivableFlag = value;
    }

    public Vehicle.AirbagDeployedFlag getAirbagDeployedFlag() {
        return airbagDeployedFlag;
    }

    public void setAirbagDeployedFlag(Vehicle.AirbagDeployedFlag value) {
        this.airbagDeployedFlag = value;
    }

    public Integer getSeverity() {
        return severity;
    }

    public void setSeverity(Integer value) {
        this.severity = value;
    }

    public Vehicle.IntentToRepair getIntentToRepair() {
        return intentToRepair;
    }

    public void setIntentToRepair(Vehicle.IntentToRepair value) {
        this.intentToRepair = value;
    }

    public Vehicle.TotalLossFlag getTotalLossFlag() {
        return totalLossFlag;
    }

    public void setTotalLossFlag(Vehicle.TotalLossFlag value) {
        this.totalLossFlag = value;
    }

    public ZipType getGaragedZip() {
        return garagedZip;
    }

    public void setGaragedZip(ZipType value) {
        this.garagedZip = value;
    }

    public Vehicle.VehicleLocation getVehicleLocation() {
        return vehicleLocation;
    }

    /**
     * Stores the given object by reference, so later edits to that VehicleLocation, such as
     * setAddress, are seen through this vehicle.
     */
    public void setVehicleLocation(Vehicle.VehicleLocation value) {
        this.vehicleLocation = value;
    }

    /**
     * Builds an empty ArrayList on the first call and returns the same list object on every later
     * call, so adding to the result changes this vehicle. For example, two calls followed by one
     * add on the first result leave size 1 visible through the second result.
     */
    public List<Vehicle.ImpactPoint> getImpactPoint() {
        if (impactPoint == null) {
            impactPoint = new ArrayList<>();
        }
        return this.impactPoint;
    }

    public String getInteriorCode() {
        return interiorCode;
    }

    public void setInteriorCode(String value) {
        this.interiorCode = value;
    }

    public String getMoldingCode() {
        return moldingCode;
    }

    public void setMoldingCode(String value) {
        this.moldingCode = value;
    }

    public String getStripeCode() {
        return stripeCode;
    }

    public void setStripeCode(String value) {
        this.stripeCode = value;
    }

    public Integer getToneIndicator() {
        return toneIndicator;
    }

    public void setToneIndicator(Integer value) {
        this.toneIndicator = value;
    }

    public String getTrimCode() {
        return trimCode;
    }

    public void setTrimCode(String value) {
        this.trimCode = value;
    }

    public String getTrimColor() {
        return trimColor;
    }

    public void setTrimColor(String value) {
        this.trimColor = value;
    }

    public Integer getPaintStageIndicator() {
        return paintStageIndicator;
    }

    public void setPaintStageIndicator(Integer value) {
        this.paintStageIndicator = value;
    }

    /**
     * Same lazy creation as getImpactPoint, so it never returns null. From outside the package,
     * adding to or clearing the returned list is the only way to change the stored paint details.
     */
    public List<Vehicle.PaintDetail> getPaintDetail() {
        if (paintDetail == null) {
            paintDetail = new ArrayList<>();
        }
        return this.paintDetail;
    }

    public Vehicle.Options getOptions() {
        return options;
    }

    /**
     * Replaces the whole Options wrapper, dropping any options previously added through
     * getOptions().getVehicleOption(); passing null removes them.
     */
    public void setOptions(Vehicle.Options value) {
        this.options = value;
    }

    /**
     * Pairs a code wrapper with a numeric usage value. The two are independent, so setting one
     * does not touch the other.
     */
    public static class VehicleUsage {

        protected Vehicle.VehicleUsage.UsageCode usageCode;
        /**
         * Primitive int, so an unset usage reads as 0 and cannot be told apart from an explicit 0,
         * while usageCode stays null until set.
         */
        protected int usage;

        public Vehicle.VehicleUsage.UsageCode getUsageCode() {
            return usageCode;
        }

        public void setUsageCode(Vehicle.VehicleUsage.UsageCode value) {
            this.usageCode = value;
        }

        public int getUsage() {
            return usage;
        }

        public void setUsage(int value) {
            this.usage = value;
        }
        /**
         * Wraps a single code string. Like the other one-field code holders in this class it does
         * no checking, so null or empty codes are stored as given.
         */
        public static class UsageCode {

            protected String code;

            public String getCode() {
                return code;
            }

            public void setCode(String value) {
                this.code = value;
            }
        }
    }

    /**
     * Groups an indicator code with an address and a contact. All three start null and are set
     * independently, so any combination, including none, can be present.
     */
    public static class VehicleLocation {

        protected Vehicle.VehicleLocation.VehicleLocationIndicator vehicleLocationIndicator;
        protected AddressType address;
        protected ContactType vehicleLocationContact;

        public Vehicle.VehicleLocation.VehicleLocationIndicator getVehicleLocationIndicator() {
            return vehicleLocationIndicator;
        }

        public void setVehicleLocationIndicator(Vehicle.VehicleLocation.VehicleLocationIndicator value) {
            this.vehicleLocationIndicator = value;
        }

        public AddressType getAddress() {
            return address;
        }

        public void setAddress(AddressType value) {
            this.address = value;
        }

        public ContactType getVehicleLocationContact() {
            return vehicleLocationContact;
        }

        public void setVehicleLocationContact(ContactType value) {
            this.vehicleLocationContact = value;
        }
        public static class VehicleLocationIndicator {

            protected String code;
            public String getCode() {
                return code;
            }

            public void setCode(String value) {
                this.code = value;
            }
        }
    }



    /**
     * Holds its flag as a free-form string code rather than a boolean, so the setter accepts any
     * string and nothing maps it to true or false.
     */
    public static class TotalLossFlag {

        protected String code;

        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }
    }





    /**
     * One paint entry. sequenceNumber is a primitive int defaulting to 0, so an entry added
     * without setSequenceNumber shares 0 with any other such entry.
     */
    public static class PaintDetail {

        protected int sequenceNumber;
        protected String paintCode;

        public int getSequenceNumber() {
            return sequenceNumber;
        }

        public void setSequenceNumber(int value) {
            this.sequenceNumber = value;
        }

        public String getPaintCode() {
            return paintCode;
        }

        public void setPaintCode(String value) {
            this.paintCode = value;
        }
    }

    /**
     * Wrapper around the option list, so a vehicle can hold no Options object at all (null) or an
     * Options with an empty list; callers see these as different states.
     */
    public static class Options {

        protected List<Vehicle.Options.VehicleOption> vehicleOption;

        /**
         * Creates the list on first access and returns the live instance. Callers add
         * VehicleOption entries to it directly, since no setter exists.
         */
        public List<Vehicle.Options.VehicleOption> getVehicleOption() {
            if (vehicleOption == null) {
                vehicleOption = new ArrayList<>();
            }
            return this.vehicleOption;
        }

        /**
         * Code and description are stored separately, and nothing keeps them consistent with each
         * other.
         */
        public static class VehicleOption {

            protected String optionCode;
            protected String optionDescription;

            public String getOptionCode() {
                return optionCode;
            }

            public void setOptionCode(String value) {
                this.optionCode = value;
            }

            public String getOptionDescription() {
                return optionDescription;
            }

            public void setOptionDescription(String value) {
                this.optionDescription = value;
            }
        }
    }
    public static class IntentToRepair {

        protected String code;

        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }
    }









    /**
     * Combines an area code and a point number, each in its own wrapper, and both start null. The
     * point number is held as a string code, so no numeric range is enforced.
     */
    public static class ImpactPoint {

        protected Vehicle.ImpactPoint.ImpactAreaCode impactAreaCode;
        protected Vehicle.ImpactPoint.ImpactPointNumber impactPointNumber;

        public Vehicle.ImpactPoint.ImpactPointNumber getImpactPointNumber() {
            return impactPointNumber;
        }

        public void setImpactPointNumber(Vehicle.ImpactPoint.ImpactPointNumber value) {
            this.impactPointNumber = value;
        }

        public Vehicle.ImpactPoint.ImpactAreaCode getImpactAreaCode() {
            return impactAreaCode;
        }

        public void setImpactAreaCode(Vehicle.ImpactPoint.ImpactAreaCode value) {
            this.impactAreaCode = value;
        }
        public static class ImpactPointNumber{
            protected String code;

            public String getCode() {
                return code;
            }

            public void setCode(String value) {
                this.code = value;
            }
        }

        public static class ImpactAreaCode {
            protected String code;

            public String getCode(){
                return code;
            }

            public void setCode(String value){
                this.code = value;
            }


        }
    }

    /**
     * Another single-string code holder. A null DrivableFlag on the vehicle and a DrivableFlag
     * whose code is null are separate states that callers may need to check for.
     */
    public static class DrivableFlag {

        protected String code;
        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }


    }

    public static class ConditionCode{

        protected String code;
        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }
    }


    /**
     * Stores its flag as a code string in the same way as DrivableFlag and TotalLossFlag, with no
     * conversion to a boolean.
     */
    public static class AirbagDeployedFlag {

        protected String code;

        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }



    }



}
