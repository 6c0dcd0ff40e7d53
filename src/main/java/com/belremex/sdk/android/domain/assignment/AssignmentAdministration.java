package com.belremex.sdk.android.domain.assignment;

/**
 * Administration section of an assignment. The action code tells the server what to do with the
 * assignment (for example "S" to schedule, "C" to cancel); it is not checked here.
 */
public class AssignmentAdministration
{
    static public class AssignmentActionCode
    {
        protected String code;

        public String getCode() {return code;}
        public void setCode(String value) {code = value;}
    }

    /** Made by ObjectFactory only; no assignment holds one. */
    static public class ActiveScheduleIndicator
    {
    }

    protected AssignmentActionCode assignmentActionCode;

    public AssignmentActionCode getAssignmentActionCode() {return assignmentActionCode;}
    public void setAssignmentActionCode(AssignmentActionCode value) {assignmentActionCode = value;}
}
