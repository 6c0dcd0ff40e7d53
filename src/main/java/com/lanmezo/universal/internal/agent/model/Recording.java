/*
 * Models the recording API: Request.Create opens a recording and Request.Update changes its
 * status, both nested under the recording key, while Response returns the recording id. Each
 * request subclass builds its own Data subclass and hands it to the Request constructor, so the
 * data field holds a statusCode plus whatever that subclass adds. Status maps recording states to
 * the numeric codes sent as statusCode.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

@SuppressWarnings("unused")
public class Recording {

    public static class Response {

        @SerializedName("recording")
        final Data data;

        public String id() {
            return data.id;
        }

        public Response(String id) {
            data = new Data(id);
        }

        public static class Data {

            @SerializedName("id")
            final String id;

            public Data(String id) {
                this.id = id;
            }
        }
    }

    public static abstract class Request {

        public static class Create extends Request {

            public Create(int usecaseId, Integer product, String caseId, String reference, String realtime) {
                super(new Data(usecaseId, product, caseId, reference, realtime));
            }

            public static class Data extends Request.Data {
                @SerializedName("usecase") final int usecaseId;
                @SerializedName("product") final Integer product;
                @SerializedName("case") final String caseId;
                @SerializedName("reference") final String reference;
                @SerializedName("realtime") final String realtime;

                public Data(int usecaseId, Integer product, String caseId, String reference, String realtimeValue) {
                    // A create request carries statusCode 0 whatever the other arguments are.
                    super(Status.CREATING.value);
                    this.usecaseId = usecaseId;
                    this.product = product;
                    this.caseId = caseId;
                    this.reference = reference;
                    // Lower-cased with a fixed locale so the text does not depend on the device
                    // language; for example TRUE becomes true, and null stays null.
                    this.realtime = (realtimeValue != null) ? realtimeValue.toLowerCase(Locale.US) : null;
                }
            }
        }

        public static class Update extends Request {

            public Update(Status status) {
                super(new Data(status));
            }

            public static class Data extends Request.Data {

                public Data(Status status) {
                    // An update carries only statusCode; for example STOPPED sends 20.
                    super(status.value);
                }
            }
        }

        public static abstract class Data {

            @SerializedName("statusCode")
            final int statusCode;

            protected Data(int statusCode) {
                this.statusCode = statusCode;
            }
        }

        /**
         * Declared as the abstract Data so that either subclass fits.
         */
        @SerializedName("recording")
        final Data data;

        protected Request(Data data) {
            this.data = data;
        }
    }

    public enum Status {

        CREATING(0),
        STARTED(10),
        STOPPED(20);

        private final int value;

        Status(int value) {
            this.value = value;
        }
    }
}
