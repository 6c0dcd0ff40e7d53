package com.belremex.sdk.android.domain.hspsurvey;

import java.io.Serializable;

/**
 * One answer in the results of a PostSurveyAnswers. No caller fills in its parts yet.
 */
public class PostAnswerItem implements Serializable {
}
