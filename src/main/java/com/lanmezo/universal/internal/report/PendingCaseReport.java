/*
 * Serialisable record that pairs a case report id with its usecase id and suffix, under the JSON
 * keys "case", "usecase" and "suffix".
 */
package com.lanmezo.universal.internal.report;

import com.google.gson.annotations.SerializedName;

public class PendingCaseReport
{
    @SerializedName("case")
    public String caseReportId;

    @SerializedName("usecase")
    public int usecaseId;

    @SerializedName("suffix")
    public String suffix;

    public PendingCaseReport(final String caseReportId, final int usecaseId, final String suffix)
    {
        this.caseReportId = caseReportId;
        this.usecaseId = usecaseId;
        this.suffix = suffix;
    }
}
