/*
 * Models chat messages with final timestamp, uid and content, in two kinds: incoming with a
 * mutable read flag and outgoing with a mutable success flag. Every constructor is private, so
 * messages come from the nested builders returned by the two static factories. Each builder
 * collects the shared fields through chained setters, and build() creates the message and then
 * copies its own flag onto it.
 */
package com.lanmezo.universal.internal.messaging;

public abstract class Message {

    public static Builder.Incoming newIncomingMessage() {
        return new Builder.Incoming();
    }

    public static Builder.Outgoing newOutgoingMessage() {
        return new Builder.Outgoing();
    }

    protected final long timestamp;
    protected final String uid;
    protected final String content;

    /**
     * Private, so only the nested classes can extend Message and only the builders create
     * instances.
     */
    private Message(long timestamp, String uid, String content) {
        this.timestamp = timestamp;
        this.uid = uid;
        this.content = content;
    }

    public long timestamp() {
        return timestamp;
    }

    public String uid() {
        return uid;
    }

    public String content() {
        return content;
    }

    public static abstract class Builder {
        /**
         * Defaults to the builder's creation time in epoch milliseconds, not the time of build(),
         * unless timestamp() overrides it; uid and content stay null unless set.
         */
        protected long timestamp = System.currentTimeMillis();
        protected String uid;
        protected String content;

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public abstract Message build();

        public final static class Incoming extends Builder {
            /**
             * Starts false, so a built incoming message is unread unless read(true) is called.
             */
            private boolean read = false;

            /**
             * The overrides narrow the return type so a chain keeps access to read() and to the
             * Incoming-typed build().
             */
            @Override
            public Incoming timestamp(long timestamp) {
                super.timestamp(timestamp);
                return this;
            }

            @Override
            public Incoming uid(String uid) {
                super.uid(uid);
                return this;
            }

            @Override
            public Incoming content(String content) {
                super.content(content);
                return this;
            }

            public Incoming read(boolean read) {
                this.read = read;
                return this;
            }

            @Override
            public Message.Incoming build() {
                // The flag is assigned after construction because the Incoming constructor takes
                // only the shared fields.
                final Message.Incoming message = new Message.Incoming(timestamp, uid, content);
                message.read = read;
                return message;
            }
        }

        public final static class Outgoing extends Builder {

            /**
             * Left at false when success() is never called.
             */
            private boolean success;

            @Override
            public Outgoing timestamp(long timestamp) {
                super.timestamp(timestamp);
                return this;
            }

            @Override
            public Outgoing uid(String uid) {
                super.uid(uid);
                return this;
            }

            @Override
            public Outgoing content(String content) {
                super.content(content);
                return this;
            }

            public Outgoing success(boolean success) {
                this.success = success;
                return this;
            }

            @Override
            public Message.Outgoing build() {
                final Message.Outgoing message = new Message.Outgoing(timestamp, uid, content);
                message.success = success;
                return message;
            }
        }
    }

    public final static class Incoming extends Message {

        /**
         * MessagesDialogFragment sets this to true when a received message is added to the open
         * list.
         */
        private boolean read = false;

        private Incoming(long timestamp, String uid, String content) {
            super(timestamp, uid, content);
        }

        public boolean isRead() {
            return read;
        }

        public void read(final boolean read) {
            this.read = read;
        }

        @Override
        public String toString() {
            return "Incoming{" +
                    "timestamp=" + timestamp +
                    ", content='" + content + '\'' +
                    ", uid='" + uid + '\'' +
                    ", read=" + read +
                    '}';
        }
    }


    public final static class Outgoing extends Message {

        private boolean success;

        private Outgoing(long timestamp, String uid, String content) {
            super(timestamp, uid, content);
        }

        public boolean isSuccess() {
            return success;
        }

        public void success(boolean success) {
            this.success = success;
        }
    }
}
