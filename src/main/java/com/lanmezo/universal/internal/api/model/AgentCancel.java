/*
 * Gson body that cancels an agent request: the id is nested under "agent_request" together with a
 * fixed "attendee_cancel" status.
 */
package com.lanmezo.universal.internal.api.model;

import com.google.gson.annotations.SerializedName;

public class AgentCancel {
    public AgentCancel() {
    }

    public static class Response {
        /**
         * The response model carries no fields, so any reply body maps to an empty object.
         */
        public Response() {
        }
    }

    public static class Request {
        @SerializedName("agent_request")
        Data data;

        public Request(String id) {
            this.data = new Data(id);
        }

        public static class Data {
            @SerializedName("status")
            String status = "attendee_cancel";
            @SerializedName("id")
            String id;

            public Data(String id) {
                this.id = id;
            }
        }
    }
}
