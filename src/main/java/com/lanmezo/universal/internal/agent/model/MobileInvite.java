/*
 * Request and response bodies for a mobile invitation, both nested under the mobileInvitation key.
 * Request.Data carries the use case id, suffix, login and reference, which go out as usecase,
 * suffix, uid and displayname. Response.Data holds only the returned URL, which url() reads.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

public class MobileInvite {

    public static class Request {

        @SerializedName("mobileInvitation")
        public final Data data;

        public Request(Data data) {
            this.data = data;
        }

        public static class Data {

            @SerializedName("usecase") public final int usecaseId;
            @SerializedName("suffix") public final String suffix;
            @SerializedName("uid") public final String login;
            @SerializedName("displayname") public final String reference;

            public Data(int usecaseId, String suffix, String login, String reference) {
                this.usecaseId = usecaseId;
                this.suffix = suffix;
                this.login = login;
                this.reference = reference;
            }
        }
    }

    public static class Response {

        @SerializedName("mobileInvitation")
        public final Data data;

        public Response(Data data) {
            this.data = data;
        }

        /**
         * Reads through data, so a Response whose data is null throws NullPointerException here.
         */
        public String url() {
            return data.url;
        }

        public static class Data {

            @SerializedName("url")
            public final String url;

            public Data(String url) {
                this.url = url;
            }
        }
    }
}
