/*
 * Builds the registration request and holds its response. Request nests Data under the register
 * key, holding the register token, the pin and a Notification block that names the platform, the
 * SDK level and the push token. The server answers with a login and a password, held in Response.
 * Each toString renders its level as readable text, with nested levels included through their own
 * toString.
 */
package com.lanmezo.universal.internal.agent.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * API model for app registration with register token and pin code
 */
@SuppressWarnings("unused")
public class Register {

    public static class Request {

        /**
         * Registration using a register token and a pin code
         *
         * @param googleToken push notification token
         */
        public Request(String token, String pin, String googleToken) {
            // Data builds the nested Notification on every call, so notification is never null,
            // even when googleToken is.
            data = new Data(token, pin, googleToken);
        }

        @SerializedName("register") Data data;

        @Override
        public String toString() {
            return "Request{" +
                    "data=" + data +
                    '}';
        }

        public static class Data {

            @SerializedName("token") String token;
            @SerializedName("pin") String pin;
            @SerializedName("notification") Notification notification;

            Data(String token, String pin, String gid) {
                this.token = token;
                this.pin = pin;
                this.notification = new Notification(gid);
            }

            @Override
            public String toString() {
                return "Data{" +
                        "token='" + token + '\'' +
                        ", pin='" + pin + '\'' +
                        ", notification=" + notification +
                        '}';
            }

            public static class Notification {

                @SerializedName("os") final String os = "android";
                /**
                 * Read from the running device when the Notification is built; for example SDK
                 * level 33 becomes the string 33.
                 */
                @SerializedName("version") final String version = String.valueOf(Build.VERSION.SDK_INT);
                /**
                 * Serialized as token, so the JSON holds two token keys: register.token is the
                 * register token and register.notification.token is this push token.
                 */
                @SerializedName("token") final String fcm;

                public Notification(String gid) {
                    this.fcm = gid;
                }

                @Override
                public String toString() {
                    // Writes os as a literal rather than reading the field; both give android.
                    return "Notification{" +
                            "os='android'" +
                            ", version='" + version + '\'' +
                            ", fcm='" + fcm + '\'' +
                            '}';
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // Gson serializer
    public static class Response {

        /**
         * Registration response
         *
         * @param login    User login
         * @param password User password
         */
        public Response(String login, String password) {
            this.login = login;
            this.password = password;
        }

        @SerializedName("login") public String login;
        @SerializedName("password") public String password;

        @Override
        public String toString() {
            return "Response{" +
                    "login='" + login + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }
}
