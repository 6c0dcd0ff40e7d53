package com.belremex.sdk.android.domain.survey;

import java.io.Serializable;

/**
 * One answer posted back in a PostSurveyForTypeRequest. No caller fills in its parts yet.
 */
public class TypeSurveyResponse implements Serializable {
}
