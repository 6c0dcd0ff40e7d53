package com.lanmezo.universal.agent.model;

import com.lanmezo.universal.internal.api.LanmeZoClient;

/**
 * Guest invitation.
 */
public abstract class GuestInvite {

    private final GuestUsecase usecase;
    private final String suffix;
    private final String displayName;
    private final String reference;

    /**
     * All values are stored as given; displayName and reference stay null unless set on the
     * builder.
     */
    public GuestInvite(GuestUsecase usecase, String suffix, String displayName, String reference) {
        this.usecase = usecase;
        this.suffix = suffix;
        this.displayName = displayName;
        this.reference = reference;
    }

    public GuestUsecase usecase() {
        return usecase;
    }

    public String displayName() {
        return displayName;
    }

    public String reference() {
        return reference;
    }

    public String suffix() {
        return suffix;
    }

    /**
     * Returns an invitation based on sms builder in order to further configure invitation.
     * @param usecase given usecase.
     * @param phoneNumber phone number, following E164 format.
     * @return builder.
     */
    public static SmsInvite.Builder sms(GuestUsecase usecase, String phoneNumber) {
        return new SmsInvite.Builder(usecase, phoneNumber);
    }

    /**
     * Returns an invitation builder in order to further configure invitation.
     * @param usecase given usecase.
     * @param email  given email.
     * @return builder.
     */
    public static EmailInvite.Builder email(GuestUsecase usecase, String email) {
        return new EmailInvite.Builder(usecase, email);
    }

    /**
     * Returns an url invitation builder, in order to further configure invitation.
     * @param usecase given usecase.
     * @return builder.
     */
    public static UrlInvite.Builder url(GuestUsecase usecase) {
        // A URL invite has no addressee, so its invitee() is null.
        return new UrlInvite.Builder(usecase);
    }

    /**
     * Returns name to be used in order to inform the pairing, will be exclusively used for delivering the invitation.
     * @return name to be dispalyed.
     */
    public abstract String invitee();

    public static abstract class InviteBuilder {

        protected final GuestUsecase usecase;
        protected String displayName;
        protected String reference;
        protected String suffix;

        /**
         * A random suffix is generated up front, so every invite has one unless suffix() replaces
         * it.
         */
        protected InviteBuilder(GuestUsecase usecase) {
            this.usecase = usecase;
            this.suffix = LanmeZoClient.generateRandomSuffix();
        }

        /**
         * Let user provides a display name for each call.
         * @param displayName name to be dispalyed.
         * @return builder.
         */
        public InviteBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        /**
         * Let user provides a reference for each invitation generated.
         * @param reference reference to be used next for pairing.
         * @return builder.
         */
        public InviteBuilder reference(String reference) {
            this.reference = reference;
            return this;
        }

        /**
         * Let user provides a unique suffix for invitation generated, in order to relate unique suffix for AppLink registration.
         * @param suffix unique suffix to be generated.
         * @return builder.
         */
        public InviteBuilder suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        /**
         * Eventually, returns an invitation instance from the builder, will lead to generate the invitation.
         * @return built.
         */
        public abstract GuestInvite build();

    }

    public static class SmsInvite extends GuestInvite {

        private final String phoneNumber;

        public SmsInvite(GuestUsecase usecase, String suffix, String phoneNumber, String displayName, String reference) {
            super(usecase, suffix, displayName, reference);
            this.phoneNumber = phoneNumber;
        }

        public String phoneNumber() {
            return phoneNumber;
        }

        @Override
        public String invitee() {
            return phoneNumber;
        }

        public static class Builder extends InviteBuilder {

            private final String phoneNumber;

            /**
             * The phone number is stored unvalidated; the E164 format is a caller obligation.
             */
            public Builder(GuestUsecase usecase, String phoneNumber) {
                super(usecase);
                this.phoneNumber = phoneNumber;
            }

            @Override
            public SmsInvite build() {
                // The subclass argument order (suffix, phoneNumber, displayName, reference)
                // differs from the superclass constructor order.
                return new SmsInvite(usecase, suffix, phoneNumber, displayName, reference);
            }
        }

    }

    public static class EmailInvite extends GuestInvite {

        private final String email;

        public EmailInvite(GuestUsecase usecase, String suffix, String email, String displayName, String reference) {
            super(usecase, suffix, displayName, reference);
            this.email = email;
        }

        public String email() {
            return email;
        }

        @Override
        public String invitee() {
            return email;
        }

        public static class Builder extends InviteBuilder {

            private final String email;

            /**
             * The email is stored unvalidated.
             */
            public Builder(GuestUsecase usecase, String email) {
                super(usecase);
                this.email = email;
            }

            @Override
            public EmailInvite build() {
                return new EmailInvite(usecase, suffix, email, displayName, reference);
            }
        }

    }

    public static class UrlInvite extends GuestInvite {

        public UrlInvite(GuestUsecase usecase, String suffix, String displayName, String reference) {
            super(usecase, suffix, displayName, reference);
        }

        @Override
        public String invitee() {
            return null;
        }

        public static class Builder extends InviteBuilder {

            public Builder(GuestUsecase usecase) {
                super(usecase);
            }

            @Override
            public UrlInvite build() {
                return new UrlInvite(usecase, suffix, displayName, reference);
            }
        }

    }

}
