/*
 * Wraps a single token string as uappToken.token in the body of a token update, with the Request
 * constructor creating the Data holder.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

/**
 * API class that defines the token update
 */
public class TokenUpdate {

    public static class Request {

        @SerializedName("uappToken") final Data data;

        public Request(String token) {
            this.data = new Data(token);
        }

        public static class Data {

            @SerializedName("token") final String token;

            public Data(String token) {
                this.token = token;
            }
        }
    }
}
