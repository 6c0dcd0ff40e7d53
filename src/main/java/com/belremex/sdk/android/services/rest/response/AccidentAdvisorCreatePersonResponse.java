/*
 * Pairs the fields inherited from AccidentAdvisorGenericResponse with a CreatePersonContent
 * payload.
 */
package com.belremex.sdk.android.services.rest.response;

/**
 * Container class for Create Person details
 *
 */
public class AccidentAdvisorCreatePersonResponse extends AccidentAdvisorGenericResponse {

    /**
     * Null until setContent is called, so callers check it before reading the person id.
     */
    private CreatePersonContent content;

    public CreatePersonContent getContent() {
        return content;
    }

    public void setContent(CreatePersonContent content) {
        this.content = content;
    }

}
