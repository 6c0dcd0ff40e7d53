package com.belremex.sdk.android.services.rest.response;

/**
 * Accident advisor logon reply; the content is the session id sent later in the "saml-auth"
 * header.
 */
public class AccidentAdvisorAuthResponse extends AccidentAdvisorGenericResponse {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
