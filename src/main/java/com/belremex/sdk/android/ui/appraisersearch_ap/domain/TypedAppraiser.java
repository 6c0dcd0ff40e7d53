/*
 * Holds an Appraiser together with its AppraiserTypeEnum. The constructor sets both fields and
 * each has a setter, so either can be replaced later; neither is checked for null here.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.domain;

import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;

public class TypedAppraiser {
    private AppraiserTypeEnum appraiserTypeEnum;

    public TypedAppraiser(Appraiser appraiser, AppraiserTypeEnum appraiserTypeEnum){
        this.appraiserTypeEnum = appraiserTypeEnum;
        this.appraiser = appraiser;
    }

    public AppraiserTypeEnum getAppraiserTypeEnum() {
        return appraiserTypeEnum;
    }

    public void setAppraiserTypeEnum(AppraiserTypeEnum appraiserTypeEnum) {
        this.appraiserTypeEnum = appraiserTypeEnum;
    }

    public Appraiser getAppraiser() {
        return appraiser;
    }

    public void setAppraiser(Appraiser appraiser) {
        this.appraiser = appraiser;
    }

    private Appraiser appraiser;
}
