/*
 * Builds a user notification request and holds the reply. Request.Data carries the mode, the use
 * case id, one of two URL parameter shapes and an array of messages. Message.create turns a media
 * type and a recipient into the matching message; for SMS it chooses between an international
 * number and a local one tagged with a country code. Response.Data mirrors what the server
 * returns: the notification id and mode, plus the delivery details of each message.
 */
package com.lanmezo.universal.internal.agent.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.util.Trace;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public class UserNotification {

    public static class Request {
        @SerializedName("notification") Data data;

        public Request(Data data) {
            this.data = data;
        }

        public static class Data {
            @SerializedName("mode") final String mode;
            @SerializedName("usecase") final int usecase;
            @SerializedName("url_parameters") final Parameters urlParameters;
            @SerializedName("messages") final Message[] messages;

            public Data(String mode, int usecase, Parameters urlParameters, Message[] messages) {
                this.mode = mode;
                this.usecase = usecase;
                this.urlParameters = urlParameters;
                this.messages = messages;
            }
        }

        public static abstract class Parameters {

            public static class NotifyAgent extends Parameters {
                @SerializedName("calleeid") String calleeid;
                /**
                 * Role is fixed to guest, and calleeid is the remote id as given, with nothing
                 * added.
                 */
                @SerializedName("role") String role = "guest";

                public NotifyAgent(String remoteId) {
                    this.calleeid = remoteId;
                }
            }

            /**
             * Sends the same suffix, uid and displayname keys as MobileInvite.Request.Data,
             * without the use case id.
             */
            public static class InviteGuest extends Parameters {
                @SerializedName("suffix") String suffix;
                @SerializedName("uid") String uid;
                @SerializedName("displayname") String reference;
                @SerializedName("role") String role = "guest";

                public InviteGuest(String suffix, String uid, String reference) {
                    this.suffix = suffix;
                    this.uid = uid;
                    this.reference = reference;
                }
            }
        }

        public static abstract class Message {
            @SerializedName("media") String media;
            @SerializedName("to") String to;

            public Message(String media, String to) {
                this.media = media;
                this.to = to;
            }

            /**
             * Dispatches on the media type: sms, email and notification each build their message,
             * while url and any other value give null, so a null result means no message object
             * exists for that type. A null type throws NullPointerException from the string
             * switch.
             */
            public static Message create(Context context, String type, String to) {
                switch (type) {
                    case "sms":
                        return SmsMessage.create(context, to);
                    case "email":
                        return new EmailMessage(to);
                    case "notification":
                        return new NotificationMessage(to);
                    case "url":
                        return null;
                }
                return null;
            }
        }

        public static class EmailMessage extends Message {

            public EmailMessage(String to) {
                super("email", to);
            }
        }

        public static class NotificationMessage extends Message {

            public NotificationMessage(String to) {
                super("notification", to);
            }
        }

        public static abstract class SmsMessage extends Message {

            public static class LocalSmsMessage extends SmsMessage {
                /**
                 * Country code in lower case, sent alongside media and to.
                 */
                @SerializedName("country_code") String countryCode;

                public LocalSmsMessage(String to, String countryCode) {
                    super(to);
                    this.countryCode = countryCode;
                }
            }

            public static class InternationalSmsMessage extends SmsMessage {

                public InternationalSmsMessage(String to) {
                    super(to);
                }
            }

            public SmsMessage(String to) {
                super("sms", to);
            }

            public static SmsMessage create(Context context, String to) {
                // A number starting with + or 00 is treated as international and gets no country
                // code; to must not be null, since startsWith is called on it.
                if (to.startsWith("+") || to.startsWith("00")) {
                    // Number is already in international format
                    return new InternationalSmsMessage(to);
                } else {
                    // Context is used only on this branch, to reach the telephony service.
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String countryCode;
                    // The SIM country is used only when the SIM is ready; otherwise the default
                    // locale's country is used. For example, 0612345678 on a device whose locale
                    // country is DE gives country code de.
                    if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        // Lower-cased with Locale.ROOT so the result does not vary with the device
                        // language.
                        countryCode = manager.getSimCountryIso().toLowerCase(Locale.ROOT);
                        Trace.i("Using country code from SIM: " + countryCode);
                    } else {
                        Locale locale = Locale.getDefault();
                        countryCode = locale.getCountry().toLowerCase(Locale.ROOT);
                        Trace.i("Using country code from default locale: " + countryCode);
                    }
                    return new LocalSmsMessage(to, countryCode);
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // Gson serializer
    public static class Response {

        /**
         * Holds the parsed reply; the nested Data lists each sent message with its sender,
         * recipient, media, status, body, callback and error text.
         */
        @SerializedName("notification") Data data;

        @SuppressWarnings("WeakerAccess") // Gson serializer
        public static class Data {

            /**
             * Ids are long here, while use case ids in the request are int.
             */
            @SerializedName("id") long id;
            @SerializedName("mode") String mode;
            @SerializedName("messages") Message[] messages;

            @SuppressWarnings("WeakerAccess") // Gson serializer
            public static class Message {
                @SerializedName("id") long id;
                @SerializedName("from") String from;
                @SerializedName("to") String to;
                @SerializedName("media") String media;
                @SerializedName("status") String status;
                @SerializedName("body") String body;
                @SerializedName("callback") String callback;
                @SerializedName("error") String error;
            }
        }
    }
}
