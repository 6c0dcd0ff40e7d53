/*
 * Bundles the answers for posting a survey: a resource id, an application string and the list of
 * PostAnswerItem results. The results list is stored and returned by reference, so later edits to
 * it show here, and a null list stays null.
 */
package com.belremex.sdk.android.domain.hspsurvey;

import java.io.Serializable;
import java.util.List;

public class PostSurveyAnswers implements Serializable {

    private String resourceId;
    private String application;
    private List<PostAnswerItem> results;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public List<PostAnswerItem> getResults() {
        return results;
    }

    public void setResults(List<PostAnswerItem> results) {
        this.results = results;
    }
}
