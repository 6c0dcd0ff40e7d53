package com.belremex.sdk.android.domain;

import java.io.Serializable;

/**
 * One vehicle a VIN decodes to, as the data center answers. The year is boxed and may be null.
 */
public class VehicleInfoDataCenter implements Serializable {

    private Integer year;
    private String makeDesc;
    private String model;
    private String displayModel;
    private String trim;
    private String bodyTypeCode;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getMakeDesc() {
        return makeDesc;
    }

    public void setMakeDesc(String makeDesc) {
        this.makeDesc = makeDesc;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getBodyTypeCode() {
        return bodyTypeCode;
    }

    public void setBodyTypeCode(String bodyTypeCode) {
        this.bodyTypeCode = bodyTypeCode;
    }
}
