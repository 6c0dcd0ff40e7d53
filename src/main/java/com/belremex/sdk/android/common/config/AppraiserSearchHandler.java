/*
 * Contract for an appraiser search filtered by query text, appraiser types, a category and a
 * distance, returning a list of AppraiserTypeList values or a MessageAndTitle on failure, plus a
 * getter for a company code.
 */
package com.belremex.sdk.android.common.config;

import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.domain.AppraiserType;
import com.belremex.sdk.android.domain.AppraiserTypeList;
import com.belremex.sdk.android.domain.SearchCategory;

import java.util.List;

public interface AppraiserSearchHandler {
    void search(String query,
                List<AppraiserType> appraiserTypes,
                SearchCategory category,
                int distance,
                OnHandlerCompletion<List<AppraiserTypeList>, MessageAndTitle> onHandlerCompletion) throws Exception;

    String getCompanyCode();
}
