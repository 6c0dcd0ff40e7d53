/*
 * Gson models for asking the server for an agent. Request nests a Data under "agent_request" with
 * the caller's partner, uid, use case, product, display name and case, plus fixed status, OS and
 * client-mode values. Response reads the same "agent_request" key back, and its accessors return
 * null or 0 when the reply has no such object.
 */
package com.lanmezo.universal.internal.api.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AgentRequest {
    public AgentRequest() {
    }

    public static class Response {
        @SerializedName("agent_request")
        Data data;

        public Data data() {
            return this.data;
        }

        public String id() {
            return this.data != null ? this.data.id : null;
        }

        /**
         * Returns 0 both when data is absent and when the reply has no waiting_time, so callers
         * cannot tell these two cases apart.
         */
        public int estimatedTime() {
            return this.data != null ? this.data.estimatedTime : 0;
        }

        public String status() {
            return this.data != null ? this.data.status : null;
        }

        public Response() {
        }

        public static class Data {
            @SerializedName("id")
            public String id;
            @SerializedName("partner")
            String partner;
            @SerializedName("product")
            int productId;
            @SerializedName("case")
            String caseId;
            @SerializedName("reference")
            String reference;
            @SerializedName("uid")
            String uid;
            @SerializedName("status")
            public String status;
            @SerializedName("waiting_time")
            public int estimatedTime;

            public Data() {
            }
        }
    }

    public static class Request {
        @SerializedName("agent_request")
        Data data;

        public Request(Context context, String partner, String uid, int usecaseId, int productId, String displayName, String caseId) {
            this.data = new Data(context, partner, uid, usecaseId, productId, displayName, caseId);
        }

        public static class Data {
            @SerializedName("usecase")
            int usecaseId;
            @SerializedName("product")
            int productId;
            @SerializedName("partner")
            String partner;
            @SerializedName("uid")
            String uid;
            @SerializedName("status")
            String status = "attendee_request";
            /**
             * The display name goes out under the "reference" key, the same key the response maps
             * into its reference field.
             */
            @SerializedName("reference")
            String displayName;
            @SerializedName("os")
            String os = "android";
            @SerializedName("device")
            String device;
            @SerializedName("clientMode")
            String clientMode = "mobileApp";
            @SerializedName("case")
            String caseId;

            public Data(Context context, String partner, String uid, int usecaseId, int productId, String displayName, String caseId) {
                this.partner = partner;
                this.uid = uid;
                this.usecaseId = usecaseId;
                this.productId = productId;
                this.displayName = displayName;
                this.caseId = caseId;
                // The device class comes from the smallest screen width: 720dp or any value of 600
                // or more gives "tablet", while 360dp gives "mobile". The context must be
                // non-null.
                this.device = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "mobile";
            }
        }
    }
}
