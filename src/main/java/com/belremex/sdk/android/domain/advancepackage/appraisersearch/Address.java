package com.belremex.sdk.android.domain.advancepackage.appraisersearch;

import java.io.Serializable;

/**
 * Street address of an appraiser. The state is a two-letter code. addressString is the one-line
 * form used for geocoding, navigation and contacts; when it was not sent it is built from the
 * parts that are present.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addressLine;
    private String city;
    private String state;
    private String postalCode;
    private String addressString;

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * For example "12 Main St, Springfield, IL 62701"; parts that are null or empty are left out.
     */
    public String getAddressString() {
        if (addressString != null && !addressString.isEmpty()) {
            return addressString;
        }
        StringBuilder sb = new StringBuilder();
        appendPart(sb, addressLine, ", ");
        appendPart(sb, city, ", ");
        appendPart(sb, state, ", ");
        boolean hasState = state != null && !state.trim().isEmpty();
        appendPart(sb, postalCode, hasState ? " " : ", ");
        return sb.toString();
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    private static void appendPart(StringBuilder sb, String part, String separator) {
        if (part == null || part.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(part.trim());
    }

    @Override
    public String toString() {
        return "Address [addressLine=" + addressLine + ", city=" + city
                + ", state=" + state + ", postalCode=" + postalCode + "]";
    }
}
