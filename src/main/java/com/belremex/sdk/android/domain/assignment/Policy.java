/*
 * Groups one policy's data: its number and extension, several coded classifications, a deductible
 * amount and its type, the coverage period, an agent, the underwriter and free-text notes. Each
 * coded classification is a small nested class holding one code string, so callers build one, set
 * its code and attach it through the matching setter. Policy and Agent both hold their parts by
 * reference, and nothing is validated or copied on set or get.
 */
package com.belremex.sdk.android.domain.assignment;

import java.math.BigDecimal;
import java.util.Calendar;

public class Policy
{
    /**
     * Same pattern as the other coded wrappers here: one code string, with no allowed values
     * enforced. The ObjectFactory in this package has a create method for each of these nested
     * types.
     */
    static public class PolicyType
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class NAICLineofBusiness
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class BookofBusiness
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    static public class DeductibleType
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    /**
     * Describes the policy's agent: an identifier, a coded agent type, a license number and
     * contact details. It nests its own AgentType wrapper the same way Policy nests its codes.
     */
    static public class Agent
    {
        static public class AgentType
        {
            protected String code;

            public String getCode() {return code;}
            public void setCode(String value) {code = value;}
        }

        protected String agentIdentifier;
        protected AgentType agentType;
        protected String agentLicenseNumber;
        /**
         * Stored by reference, so changes made through the returned contact object show up in this
         * agent.
         */
        protected ClaimContactType agentContact;

        public String getAgentIdentifier() {return agentIdentifier;}
        public void setAgentIdentifier(String value) {agentIdentifier = value;}

        public AgentType getAgentType() {return agentType;}
        public void setAgentType(AgentType value) {agentType = value;}

        public String getAgentLicenseNumber() {return agentLicenseNumber;}
        public void setAgentLicenseNumber(String value) {agentLicenseNumber = value;}

        public ClaimContactType getAgentContact() {return agentContact;}
        public void setAgentContact(ClaimContactType value) {agentContact = value;}
    }

    protected String policyNumber;
    protected String policyNumberExt;
    protected PolicyType policyType;
    protected NAICLineofBusiness naicLineofBusiness;
    protected BookofBusiness bookofBusiness;
    protected DeductibleType deductibleType;
    /**
     * BigDecimal keeps the decimal scale exactly as given, so 500 and 500.00 stay distinct values.
     * A null here means no amount was set, which differs from zero.
     */
    protected BigDecimal deductible;
    protected String policyCoverageIndicator;
    /**
     * The start and expiration dates are independent. Nothing checks that the start comes before
     * the expiration, and either may be null.
     */
    protected Calendar policyStartDate;
    protected Calendar policyExpirationDate;
    protected Agent agent;
    protected String underwritingCompany;
    protected String policyNote;
    protected String endorsementNote;

    public String getPolicyNumber() {return policyNumber;}
    public void setPolicyNumber(String value) {policyNumber = value;}

    public String getPolicyNumberExt() {return policyNumberExt;}
    public void setPolicyNumberExt(String value) {policyNumberExt = value;}

    public PolicyType getPolicyType() {return policyType;}
    public void setPolicyType(PolicyType value) {policyType = value;}

    /**
     * The accessor names spell the prefix in capitals while the field uses lower case. Any code
     * that looks properties up by accessor name sees NAICLineofBusiness.
     */
    public NAICLineofBusiness getNAICLineofBusiness() {return naicLineofBusiness;}
    public void setNAICLineofBusiness(NAICLineofBusiness value) {naicLineofBusiness = value;}

    public BookofBusiness getBookofBusiness() {return bookofBusiness;}
    public void setBookofBusiness(BookofBusiness value) {bookofBusiness = value;}

    public DeductibleType getDeductibleType() {return deductibleType;}
    public void setDeductibleType(DeductibleType value) {deductibleType = value;}

    public BigDecimal getDeductible() {return deductible;}
    public void setDeductible(BigDecimal value) {deductible = value;}

    public String getPolicyCoverageIndicator() {return policyCoverageIndicator;}
    public void setPolicyCoverageIndicator(String value) {policyCoverageIndicator = value;}

    public Calendar getPolicyStartDate() {return policyStartDate;}
    public void setPolicyStartDate(Calendar value) {policyStartDate = value;}

    public Calendar getPolicyExpirationDate() {return policyExpirationDate;}
    public void setPolicyExpirationDate(Calendar value) {policyExpirationDate = value;}

    public Agent getAgent() {return agent;}
    public void setAgent(Agent value) {agent = value;}

    public String getUnderwritingCompany() {return underwritingCompany;}
    public void setUnderwritingCompany(String value) {underwritingCompany = value;}

    public String getPolicyNote() {return policyNote;}
    public void setPolicyNote(String value) {policyNote = value;}

    public String getEndorsementNote() {return endorsementNote;}
    public void setEndorsementNote(String value) {endorsementNote = value;}
}
