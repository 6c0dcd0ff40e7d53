package com.belremex.sdk.android.common.helper;

import com.belremex.sdk.android.rest.RESTErrorResponse;

import java.io.Serializable;

/** Class that can be used to pass messages of this format  MessageAndTitle.getTitle() + "\n" + MessageAndTitle.getMessage() between objects  **/
public class MessageAndTitle implements Serializable {

    /**
     * Both fields stay null until set; nothing here rejects null.
     */
    private String title;
    private String message;

    /** Constructor with no arguments **/
    public MessageAndTitle() {}


    /** Parameterized constructor **/
    public MessageAndTitle(String title, String message) {
        this.title = title;
        this.message = message;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Used for logging it when needed   **/
    @Override
    public String toString() {
        // Example: title "Error" and message "Timeout" give "Error\nTimeout". Unset fields print
        // as "null".
        return title + "\n" + message;
    }


    /** Method used to return a MessageAndTitle object by retrieving the information from a RESTErrorResponse object or by inserting
     *  a default title and message in the MessageAndTitle object. Since the RESTErrorResponse may be null, have no first error,
     *  or have an empty title and/or detail, this method takes in three parameters: a RESTErrorResponse and a default title and
     *  message String, the latter two of which can be empty strings ("") or null if needed. **/
    public static MessageAndTitle getMessageAndTitle(RESTErrorResponse restErrorResponse, String defaultTitle, String defaultMessage) {

        // Title and message fall back independently. A first error that has a title but an empty
        // detail yields that title plus defaultMessage. Defaults are used exactly as given, null
        // included.
        MessageAndTitle messageAndTitle = new MessageAndTitle();

        // check if restErrorResponse is != null and has a first error
        if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {

            // check the first error's title is neither null nor empty
            String title = restErrorResponse.getFirstError().getTitle();
            if (title == null || "".equals(title)) {
                // fall back to the default title
                messageAndTitle.setTitle(defaultTitle);
            } else {
                // title has value
                messageAndTitle.setTitle(restErrorResponse.getFirstError().getTitle());
            }

            // check the first error's detail is neither null nor empty
            String detail = restErrorResponse.getFirstError().getDetail();
            if (detail == null || "".equals(detail)) {
                // fall back to the default message
                messageAndTitle.setMessage(defaultMessage);
            } else {
                // detail has value
                messageAndTitle.setMessage(restErrorResponse.getFirstError().getDetail());
            }
        } else {
            // restErrorResponse is == null or has no first error
            // Setting default values of title and detail message of the MessageAndTitle object
            messageAndTitle.setTitle(defaultTitle);
            messageAndTitle.setMessage(defaultMessage);
        }

        return messageAndTitle;
    }
}
