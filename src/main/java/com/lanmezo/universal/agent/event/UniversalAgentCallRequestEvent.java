package com.lanmezo.universal.agent.event;

import android.os.Parcel;
import android.os.Parcelable;

import net.midanex.sdk.event.Event;

/**
 * Triggered when an agent calls the user (push message).
 */
public class UniversalAgentCallRequestEvent extends Event {

    private final Message message;

    public UniversalAgentCallRequestEvent(Message message) {
        this.message = message;
    }

    /**
     * Returns the message received.
     * @return message.
     */
    public Message message() {
        return message;
    }

    /**
     * The received message: when it arrived and the Universal url that joins the call.
     */
    public static class Message implements Parcelable {

        private final long timestamp;
        private final String url;

        public Message(long timestamp, String url) {
            this.timestamp = timestamp;
            this.url = url;
        }

        protected Message(Parcel in) {
            this.timestamp = in.readLong();
            this.url = in.readString();
        }

        public long timestamp() {
            return timestamp;
        }

        public String url() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timestamp);
            dest.writeString(url);
        }

        public static final Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel source) {
                return new Message(source);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };

        @Override
        public String toString() {
            return "Message{" +
                    "timestamp=" + timestamp +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
