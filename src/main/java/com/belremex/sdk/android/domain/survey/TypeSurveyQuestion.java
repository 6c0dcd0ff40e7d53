package com.belremex.sdk.android.domain.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One question of a survey as the server sends it. No caller reads its parts yet, so they are
 * ignored when mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeSurveyQuestion implements Serializable {
}
