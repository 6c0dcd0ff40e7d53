/*
 * Builds the JSON bodies sent to CaseReportApi, using Gson field names from the SerializedName
 * annotations. Each static factory starts from one lifecycle State and fills only the fields that
 * event uses, often just one role object (host, guest or attendee). Callers can then chain asHost,
 * asGuest, asAttendee, consent or location to add data. consent and location write only to roles
 * that already exist, so a role has to be set before they are called.
 */
package com.lanmezo.universal.internal.report;

import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.model.Configuration;

import net.midanex.sdk.Call;

class NewCaseReport
{
    /**
     * The whole payload sits under the "case-report" key; the inner Data object carries the state
     * and every other field.
     */
    @SerializedName("case-report")
    final Data data;

    NewCaseReport(final Data.State state)
    {
        this.data = new Data(state);
    }

    /**
     * These role setters replace any existing role object with an empty one, so they belong before
     * consent or location in a chain, not after.
     */
    NewCaseReport asHost()
    {
        this.data.host = new Data.User();
        return this;
    }

    NewCaseReport asGuest()
    {
        this.data.guest = new Data.User();
        return this;
    }

    /**
     * invitation is a boxed Integer, so a null value is accepted and stored as is.
     */
    NewCaseReport asAttendee(final Integer invitation)
    {
        this.data.attendee = new Data.User.Attendee();
        this.data.attendee.invitation = invitation;
        return this;
    }

    @SuppressWarnings("ConstantConditions")
    static NewCaseReport suffixCreated(final GuestInvite invite)
    {
        // Copies the invite's usecase id, reference and suffix into the report, then records how
        // the invitee was notified.
        final NewCaseReport report = new NewCaseReport(Data.State.SUFFIX_CREATED);
        report.data.usecase = invite.usecase().id();
        report.data.reference = invite.reference();
        report.data.suffix = new Data.Suffix(invite.suffix());
        report.data.suffix.value = invite.suffix();

        final Data.Suffix.Notification notification = new Data.Suffix.Notification();
        // The media type follows the invite's subtype; any subtype other than SMS or email leaves
        // media unset while contact is still filled in.
        if (invite instanceof GuestInvite.SmsInvite)
        {
            notification.media = Data.Suffix.Notification.Media.SMS;
        }
        else if(invite instanceof GuestInvite.EmailInvite)
        {
            notification.media = Data.Suffix.Notification.Media.EMAIL;
        }
        notification.contact = invite.invitee();
        report.data.suffix.notification = notification;
        return report;
    }

    @SuppressWarnings("unused")
    static NewCaseReport suffixDeleted(final String suffix)
    {
        return new NewCaseReport(Data.State.SUFFIX_DELETED);
    }

    /**
     * Action reports use the ACTION state and put a one-entry action list on the role that acted.
     */
    static NewCaseReport actionHost(final String name, final String value)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.ACTION);
        report.data.host = action(new Data.User(), name, value);
        return report;
    }

    static NewCaseReport actionGuest(final String name, final String value)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.ACTION);
        report.data.guest = action(new Data.User(), name, value);
        return report;
    }

    /**
     * Example: actionAttendee("n", "v", 3) yields an attendee object with actions [{name: n,
     * value: v}] and invitation 3.
     */
    static NewCaseReport actionAttendee(final String name, final String value, final int invitation)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.ACTION);
        report.data.attendee = action(new Data.User.Attendee(), name, value);
        report.data.attendee.invitation = invitation;
        return report;
    }

    /**
     * The generic type returns the same subtype it was given, so actionAttendee can set invitation
     * on the result without a cast.
     */
    private static <U extends Data.User> U action(final U user, final String name, final String value)
    {
        user.action = new Data.User.Action[] { new Data.User.Action(name, value) };
        return user;
    }

    static NewCaseReport referenceFetchedAsHost()
    {
        return new NewCaseReport(Data.State.AGENT_REFERENCE_FETCHED);
    }

    /**
     * Shared starting point for the guest reference variants below, which then add their own
     * fields.
     */
    private static NewCaseReport referenceFetchedAsGuest(final Configuration configuration)
    {
        return new NewCaseReport(Data.State.GUEST_REFERENCE_FETCHED);
    }

    static NewCaseReport referenceFetchedAsGuestCode(final Configuration configuration)
    {
        final NewCaseReport report = referenceFetchedAsGuest(configuration);
        final Reference.Usecase usecase = configuration.usecase();
        // A missing usecase is sent as 0, while the missing product, language and location ids in
        // the ACD variant become null.
        report.data.usecase = usecase != null ? usecase.id : 0;
        report.data.reference = configuration.displayName();
        // The pin is wrapped in an object, so it serialises as {"value": pin} and not as a bare
        // string.
        report.data.pincode = new Data.PinCode(configuration.pin());
        report.data.guest = new Data.User();
        // The guest object carries only the raw referrer as its url.
        report.data.guest.url = configuration.rawReferrer();
        return report;
    }

    static NewCaseReport referenceFetchedAsGuestSuffix(final Configuration configuration)
    {
        final NewCaseReport report = referenceFetchedAsGuest(configuration);
        final Reference.Usecase usecase = configuration.usecase();
        report.data.usecase = usecase != null ? usecase.id : 0;
        report.data.reference = configuration.displayName();
        report.data.suffix = new Data.Suffix(configuration.suffix());
        report.data.guest = new Data.User();
        report.data.guest.url = configuration.rawReferrer();
        return report;
    }

    /**
     * Sends product, language and location ids in place of a pincode or suffix; each one is null
     * when the configuration has no such reference.
     */
    static NewCaseReport referenceFetchedAsGuestAcd(final Configuration configuration)
    {
        final NewCaseReport report = referenceFetchedAsGuest(configuration);
        final Reference.Usecase usecase = configuration.usecase();
        report.data.usecase = usecase != null ? usecase.id : 0;
        report.data.reference = configuration.displayName();
        final Reference.Product product = configuration.product();
        report.data.product = product != null ? product.id : null;
        final Reference.Language language = configuration.language();
        report.data.language = language != null ? language.id : null;
        final Reference.Location location = configuration.location();
        report.data.location = location != null ? location.id : null;
        report.data.guest = new Data.User();
        report.data.guest.url = configuration.rawReferrer();
        return report;
    }

    /**
     * Sends exactly the same payload as the ACD variant.
     */
    static NewCaseReport referenceFetchedAsGuestDirect(final Configuration configuration)
    {
        return referenceFetchedAsGuestAcd(configuration);
    }

    @SuppressWarnings("unused")
    static NewCaseReport referenceFetchedAsAttendee(final Configuration configuration)
    {
        // The invitation goes at the top level of the payload, while the attendee object holds
        // only the referrer url.
        final NewCaseReport report = referenceFetchedAsGuest(configuration);
        report.data.invitation = configuration.invitation();
        report.data.attendee = new Data.User.Attendee();
        report.data.attendee.url = configuration.rawReferrer();
        return report;
    }

    static NewCaseReport notificationReceived()
    {
        return new NewCaseReport(Data.State.GUEST_READY_NOTIFICATION);
    }

    @SuppressWarnings("unused")
    static NewCaseReport connectedAsHost(final Configuration configuration, final net.midanex.sdk.User user)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.HOST_CONNECTED);
        report.data.host = new Data.User();
        report.data.host.sid = user.sid();
        return report;
    }

    @SuppressWarnings("unused")
    static NewCaseReport connectedAsGuest(final Configuration configuration, final net.midanex.sdk.User user)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.GUEST_CONNECTED);
        report.data.guest = new Data.User();
        report.data.guest.sid = user.sid();
        return report;
    }

    @SuppressWarnings("unused")
    static NewCaseReport connectedAsAttendee(final Configuration configuration, final net.midanex.sdk.User user)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.ATTENDEE_CONNECTED);
        report.data.attendee = new Data.User.Attendee();
        report.data.attendee.sid = user.sid();
        // Unlike referenceFetchedAsAttendee, the invitation here is placed on the attendee object.
        report.data.attendee.invitation = configuration.invitation();
        return report;
    }


    static NewCaseReport callAccepted()
    {
        return new NewCaseReport(Data.State.AGENT_CALL_ACCEPTED);
    }

    static NewCaseReport callDeclined()
    {
        return new NewCaseReport(Data.State.AGENT_CALL_DECLINED);
    }

    /**
     * The "call" field holds the call's SIP id.
     */
    static NewCaseReport callActive(final Call call)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.CALL_STARTED);
        report.data.call = call.sipId();
        return report;
    }

    static NewCaseReport callActiveAsAttendee(final Configuration configuration, final Call call)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.ATTENDEE_JOINED);
        report.data.call = call.sipId();
        report.data.attendee = new Data.User.Attendee();
        report.data.attendee.invitation = configuration.invitation();
        return report;
    }

    /**
     * Maps the SDK end reason to the wire reason: LOCAL becomes "localHangup", DEAD_PARTY becomes
     * "guest-network-issue", and every other reason becomes "remoteHangup".
     */
    static NewCaseReport callEndedAsHost(final Call.EndReason endReason)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.CALL_TERMINATED);
        switch(endReason)
        {
            case LOCAL:
                report.data.reason = Data.Reason.LOCAL;
                break;
            case DEAD_PARTY:
                report.data.reason = Data.Reason.DEAD_PARTY;
                break;
            default:
                report.data.reason = Data.Reason.REMOTE;
                break;
        }
        return report;
    }

    /**
     * Only LOCAL counts as a local hangup for a guest; DEAD_PARTY and every other reason are sent
     * as "remoteHangup".
     */
    static NewCaseReport callEndedAsGuest(final Call.EndReason endReason)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.CALL_TERMINATED);
        switch(endReason)
        {
            case LOCAL:
                report.data.reason = Data.Reason.LOCAL;
                break;
            default:
                report.data.reason = Data.Reason.REMOTE;
                break;
        }
        return report;
    }

    static NewCaseReport callEndedAsAttendee(final Configuration configuration, final Call.EndReason endReason)
    {
        // The attendee object carries the invitation number, which identifies which attendee left.
        final NewCaseReport report = new NewCaseReport(Data.State.ATTENDEE_LEFT);
        report.data.attendee = new Data.User.Attendee();
        report.data.attendee.invitation = configuration.invitation();
        return report;
    }

    static NewCaseReport messageSent(final String message)
    {
        final NewCaseReport report = new NewCaseReport(Data.State.CHAT_MESSAGE_SENT);
        report.data.message = message;
        return report;
    }

    /**
     * Writes consent onto each role object that is present; with no role set, the report stays
     * unchanged.
     */
    public NewCaseReport consent(final int value)
    {
        if(this.data.host != null)
        {
            this.data.host.consent = value;
        }

        if(this.data.guest != null)
        {
            this.data.guest.consent = value;
        }

        if(this.data.attendee != null)
        {
            this.data.attendee.consent = value;
        }
        return this;
    }

    /**
     * Builds a single one-point array and shares it across all present roles; with no role set,
     * nothing is recorded.
     */
    public NewCaseReport location(final android.location.Location location)
    {
        final Data.User.Location[] locations = {
            new Data.User.Location(location.getLatitude(), location.getLongitude(), location.getAccuracy())
        };

        if(this.data.host != null)
        {
            this.data.host.locations = locations;
        }

        if(this.data.guest != null)
        {
            this.data.guest.locations = locations;
        }

        if(this.data.attendee != null)
        {
            this.data.attendee.locations = locations;
        }
        return this;
    }

    /**
     * Mutable payload; the factories above fill the fields directly after construction.
     */
    static class Data
    {
        /**
         * The state is fixed at construction and is the only field that every report carries.
         */
        @SerializedName("state")
        final State state;

        @SerializedName("usecase")
        Integer usecase;

        @SerializedName("reference")
        String reference;

        @SerializedName("invitation")
        Integer invitation;

        @SerializedName("call")
        String call;

        @SerializedName("id")
        String id;

        @SerializedName("pincode")
        PinCode pincode;

        /**
         * Boxed integers let absent ids stay null rather than default to 0.
         */
        @SerializedName("product")
        Integer product;

        @SerializedName("suffix")
        Suffix suffix;

        @SerializedName("reason")
        Reason reason;

        @SerializedName("host")
        User host;

        @SerializedName("guest")
        User guest;

        @SerializedName("attendee")
        User.Attendee attendee;

        @SerializedName("language")
        Integer language;

        @SerializedName("location")
        Integer location;

        @SerializedName("chat-message")
        String message;

        @SerializedName("consent")
        Integer consent;

        @SerializedName("display_consent")
        Boolean showConsent;

        Data(final State state)
        {
            this.state = state;
        }

        /**
         * Hangup reasons as sent on the wire.
         */
        enum Reason
        {
            @SerializedName("localHangup")
            LOCAL,
            @SerializedName("remoteHangup")
            REMOTE,
            @SerializedName("guest-network-issue")
            DEAD_PARTY
        }

        /**
         * Holds the pin so it serialises as a nested object.
         */
        static class PinCode
        {
            @SerializedName("value")
            final String value;

            PinCode(final String value)
            {
                this.value = value;
            }
        }

        /**
         * The suffix value, plus notification details that only suffixCreated fills in.
         */
        static class Suffix
        {
            @SerializedName("value")
            String value;

            @SerializedName("notification")
            Notification notification;

            Suffix(final String value)
            {
                this.value = value;
            }

            static class Notification
            {
                enum Media
                {
                    @SerializedName("sms")
                    SMS,
                    @SerializedName("email")
                    EMAIL,
                    @SerializedName("url")
                    URL
                }

                @SerializedName("media")
                Media media;

                @SerializedName("contact")
                String contact;
            }
        }

        static class User
        {
            /**
             * The field is named key, but it serialises as "name".
             */
            static class Action
            {
                @SerializedName("name")
                String key;
                @SerializedName("value")
                String value;

                Action(final String key, final String value)
                {
                    this.key = key;
                    this.value = value;
                }
            }

            @SerializedName("sid")
            String sid;

            @SerializedName("url")
            String url;

            /**
             * Sent as "gps"; an array, although location() always sets a single point.
             */
            @SerializedName("gps")
            Location[] locations;

            @SerializedName("consent")
            Integer consent;

            @SerializedName("actions")
            Action[] action;

            /**
             * Subclass of User, so it can go through the generic action helper and also add an
             * invitation number.
             */
            static class Attendee extends User
            {
                @SerializedName("invitation")
                Integer invitation;
            }

            static class Location
            {
                @SerializedName("latitude")
                double latitude;

                @SerializedName("longitude")
                double longitude;

                @SerializedName("accuracy")
                int accuracy;

                /**
                 * Accuracy is rounded to whole units; for example, 12.5f becomes 13 and 12.4f
                 * becomes 12.
                 */
                public Location(final double latitude, final double longitude, final float accuracy)
                {
                    this.latitude = latitude;
                    this.longitude = longitude;
                    this.accuracy = Math.round(accuracy);
                }
            }
        }

        /**
         * Event states, each with its wire name; states with no factory above, such as the consent
         * and gps states, are built through report().
         */
        enum State
        {
            @SerializedName("suffix-created")
            SUFFIX_CREATED,
            @SerializedName("agent-mobileapp")
            AGENT_REFERENCE_FETCHED,
            @SerializedName("guest-mobileapp")
            GUEST_REFERENCE_FETCHED,
            @SerializedName("received-notification")
            GUEST_READY_NOTIFICATION,
            @SerializedName("host-connected")
            HOST_CONNECTED,
            @SerializedName("guest-connected")
            GUEST_CONNECTED,
            @SerializedName("attendee-connected")
            ATTENDEE_CONNECTED,
            @SerializedName("call-accepted")
            AGENT_CALL_ACCEPTED,
            @SerializedName("call-declined")
            AGENT_CALL_DECLINED,
            @SerializedName("call-started")
            CALL_STARTED,
            @SerializedName("attendee-joined")
            ATTENDEE_JOINED,
            @SerializedName("action-pushed")
            ACTION,
            @SerializedName("call-terminated")
            CALL_TERMINATED,
            @SerializedName("attendee-left")
            ATTENDEE_LEFT,
            @SerializedName("suffix-deleted")
            SUFFIX_DELETED,
            @SerializedName("chat-message-sent")
            CHAT_MESSAGE_SENT,
            @SerializedName("consent-accepted")
            CONSENT_ACCEPTED,
            @SerializedName("consent-denied")
            CONSENT_DENIED,
            @SerializedName("gps-sent")
            USER_LOCATION;

            /**
             * Builds a bare report for any state, for example
             * USER_LOCATION.report().asGuest().location(loc) sends a "gps-sent" report with the
             * guest's position.
             */
            public NewCaseReport report()
            {
                return new NewCaseReport(this);
            }
        }
    }
}
