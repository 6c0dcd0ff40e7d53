/*
 * Gson models for signing in. Request nests a login and password under "user". Response holds the
 * returned user, provider, agent type, contact, token and display fields, which
 * LanmeZoSession.parse turns into a cached session stamped with the current time.
 */
package com.lanmezo.universal.internal.api.model;

import com.google.gson.annotations.SerializedName;

public class SignIn {
    public SignIn() {
    }

    /**
     * Holds the fields from which LanmeZoSession.parse builds a session; a null in any required
     * field yields no session.
     */
    public static class Response {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("provider_id")
        public String providerId;
        /**
         * agentType is one of the fields LanmeZoSession requires. A null here, as with userId,
         * providerId, login, email, token or rtccToken, yields no session.
         */
        @SerializedName("agent_type")
        public String agentType;
        @SerializedName("login")
        public String login;
        @SerializedName("email")
        public String email;
        @SerializedName("token")
        public String token;
        @SerializedName("rtcc_token")
        public String rtccToken;
        @SerializedName("displayname")
        public String displayName;
        /**
         * The "webapp_id" value becomes LanmeZoSession.appid. It may be null without stopping a
         * session from being created.
         */
        @SerializedName("webapp_id")
        public String appid;

        /**
         * Gson can create instances of this class without calling the constructor, so fields
         * filled from JSON never pass through this code.
         */
        public Response(String userId, String providerId, String agentType, String login, String email, String token, String rtccToken, String displayName, String appid) {
            this.userId = userId;
            this.providerId = providerId;
            this.agentType = agentType;
            this.login = login;
            this.email = email;
            this.token = token;
            this.rtccToken = rtccToken;
            this.displayName = displayName;
            this.appid = appid;
        }

        @Override
        public String toString() {
            // Prints every field as-is, token and rtccToken included, unlike LanmeZoCredentials,
            // which masks its password.
            return "Response{" +
                    "userId='" + userId + '\'' +
                    ", providerId='" + providerId + '\'' +
                    ", agentType='" + agentType + '\'' +
                    ", login='" + login + '\'' +
                    ", email='" + email + '\'' +
                    ", token='" + token + '\'' +
                    ", rtccToken='" + rtccToken + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", appid='" + appid + '\'' +
                    '}';
        }
    }

    public static class Request {
        /**
         * The login and password are nested under "user", so the body looks like
         * {"user":{"login":…,"password":…}}.
         */
        @SerializedName("user")
        Data data;

        public Request(String login, String password) {
            this.data = new Data(login, password);
        }

        public static class Data {
            @SerializedName("login")
            String login;
            @SerializedName("password")
            String password;

            public Data(String login, String password) {
                this.login = login;
                this.password = password;
            }
        }
    }
}
