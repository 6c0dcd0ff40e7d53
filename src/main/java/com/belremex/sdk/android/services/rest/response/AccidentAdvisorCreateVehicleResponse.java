/*
 * Pairs the fields inherited from AccidentAdvisorGenericResponse with a CreateVehicleContent
 * payload.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Container class for Create Vehicle items
 *
 */
public class AccidentAdvisorCreateVehicleResponse extends AccidentAdvisorGenericResponse {

    /**
     * Null until setContent is called, so callers check it before reading the vehicle id.
     */
    private CreateVehicleContent content;

    public CreateVehicleContent getContent() {
        return content;
    }

    public void setContent(CreateVehicleContent content) {
        this.content = content;
    }

}
