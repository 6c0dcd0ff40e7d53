/*
 * Builds the request body for an external notification: Request wraps a Data object under the
 * notification key, carrying a hash, mode, case id, URL parameters and an array of outgoing
 * messages. The Request constructor passes its arguments straight through to Data, and Parameters
 * derives the callee id from two ids. The Message subclasses only fix the media string to sms or
 * notification, so one array can mix both kinds. Response has no fields.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

public class ExternalNotification {

    public static class Response {
    }

    @SuppressWarnings("unused")
    public static class Request {

        @SerializedName("notification")
        Data data;

        public Request(String hash, String mode, String caseId, Parameters parameters, Message[] messages) {
            this.data = new Data(hash, mode, caseId, parameters, messages);
        }

        public static class Data {
            /**
             * No constructor sets id, so a Data built here carries 0.
             */
            @SerializedName("id") int id = 0;
            @SerializedName("hash") String hash;
            @SerializedName("mode") String mode;
            @SerializedName("case_id") String caseId;
            @SerializedName("url_parameters") Parameters parameters;
            @SerializedName("messages") Message[] messages;

            public Data(String hash, String mode, String caseId, Parameters parameters, Message[] messages) {
                this.hash = hash;
                this.mode = mode;
                this.caseId = caseId;
                this.parameters = parameters;
                this.messages = messages;
            }
        }

        public static class Parameters {
            @SerializedName("calleeid") String calleeid;
            /**
             * Role starts as host, and no constructor changes it.
             */
            @SerializedName("role") String role = "host";

            public Parameters(String lanmezoId, String guestId) {
                // Example: lanmezoId 42 and guestId 7 give _42_7; a null id appears as the text
                // null.
                this.calleeid = "_" + lanmezoId + "_" + guestId;
            }
        }

        public static abstract class Message {
            @SerializedName("id") int id = 0;
            @SerializedName("media") String media;
            @SerializedName("to") String to;

            public Message(String media, String to) {
                this.media = media;
                this.to = to;
            }
        }

        public static class SmsMessage extends Message {

            public SmsMessage(String to) {
                super("sms", to);
            }
        }

        public static class NotificationMessage extends Message {

            public NotificationMessage(String to) {
                super("notification", to);
            }
        }
    }
}
