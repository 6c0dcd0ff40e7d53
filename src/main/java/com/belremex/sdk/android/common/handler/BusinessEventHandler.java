/*
 * Declares one callback-based retrieval whose result goes to an OnHandlerCompletion typed with
 * BusinessEventsDTO and MessageAndTitle.
 */
package com.belremex.sdk.android.common.handler;

import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.dto.BusinessEventsDTO;
import com.belremex.sdk.android.common.helper.MessageAndTitle;

public interface BusinessEventHandler {
    void retrieveBusinessEvents(OnHandlerCompletion<BusinessEventsDTO, MessageAndTitle> onHandlerCompletion);
}
