package com.belremex.sdk.android.domain.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Error entry the server returns when a survey was already submitted. Callers only check for the
 * entry, so its parts are ignored when mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SurveyAlreadySubmitted implements Serializable {
}
