package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

/**
 * Criteria for staff appointment search. All fields start null and nothing here validates them.
 */
public class StaffAppointmentCriteria {

    private String appointmentType;
    /**
     * A single string, not a list. Any splitting into several skills happens elsewhere.
     */
    private String skillNames;
    /**
     * Boxed, so an unset duration stays null. No unit or range is enforced here.
     */
    private Integer duration;
    /**
     * The start date is kept as raw text, with no parsing or format check here.
     */
    private String searchStartDate;
    /**
     * May be null, and zero or negative values are not rejected here.
     */
    private Integer noOfDaysToSearch;
    /**
     * The window and time zone are free strings, and nothing checks that they agree.
     */
    private String appointmentWindow;
    private String appointmentTimeZone;

    /**
     * Gets the value of the appointmentType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAppointmentType() {
        return appointmentType;
    }

    /**
     * Sets the value of the appointmentType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAppointmentType(String value) {
        this.appointmentType = value;
    }

    /**
     * Gets the value of the skillNames property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSkillNames() {
        return skillNames;
    }

    /**
     * Sets the value of the skillNames property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSkillNames(String value) {
        this.skillNames = value;
    }

    /**
     * Gets the value of the duration property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setDuration(Integer value) {
        this.duration = value;
    }

    /**
     * Gets the value of the searchStartDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSearchStartDate() {
        return searchStartDate;
    }

    /**
     * Sets the value of the searchStartDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSearchStartDate(String value) {
        this.searchStartDate = value;
    }

    /**
     * Gets the value of the noOfDaysToSearch property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getNoOfDaysToSearch() {
        return noOfDaysToSearch;
    }

    /**
     * Sets the value of the noOfDaysToSearch property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setNoOfDaysToSearch(Integer value) {
        this.noOfDaysToSearch = value;
    }

    /**
     * Gets the value of the appointmentWindow property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAppointmentWindow() {
        return appointmentWindow;
    }

    /**
     * Sets the value of the appointmentWindow property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAppointmentWindow(String value) {
        this.appointmentWindow = value;
    }

    /**
     * Gets the value of the appointmentTimeZone property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAppointmentTimeZone() {
        return appointmentTimeZone;
    }

    /**
     * Sets the value of the appointmentTimeZone property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAppointmentTimeZone(String value) {
        this.appointmentTimeZone = value;
    }

    @Override
    public String toString() {
        return "StaffAppointmentCriteria [appointmentType=" + appointmentType
                + ", skillNames=" + skillNames + ", duration=" + duration
                + ", searchStartDate=" + searchStartDate
                + ", noOfDaysToSearch=" + noOfDaysToSearch
                + ", appointmentWindow=" + appointmentWindow
                + ", appointmentTimeZone=" + appointmentTimeZone + "]";
    }

}
