package com.lanmezo.universal.consent;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanmezo.universal.util.Trace;

import net.midanex.sdk.Rtcc;

/**
 * Describe a basic consent model
 */
public final class Consent implements Parcelable {

    private final int id;
    private final String title;
    private final String message;
    private final String termsLabel;
    private final String termsUrl;
    private final String positiveButton;
    private final String negativeButton;

    /**
     * A new consent is always PENDING until accept() or refuse() is called.
     */
    private Status status = Status.PENDING;

    private Consent(int id, String title, String message, String termsLabel, String termsUrl, String positiveButton, String negativeButton) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.termsLabel = termsLabel;
        this.termsUrl = termsUrl;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    /**
     * Read order must match writeToParcel exactly (id, title, message, positive, negative, terms
     * label, terms URL, status). Buttons come before the terms fields, unlike the field
     * declaration order.
     */
    protected Consent(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.message = in.readString();
        this.positiveButton = in.readString();
        this.negativeButton = in.readString();
        this.termsLabel = in.readString();
        this.termsUrl = in.readString();
        final int statusOrdinal = in.readInt();
        // -1 is mapped to PENDING; any other value must be a valid Status ordinal, or this throws.
        // Reordering Status breaks parceled data.
        this.status = statusOrdinal == -1 ? Status.PENDING : Status.values()[statusOrdinal];
    }

    /**
     * Retriebes identifier
     * @return id.
     */
    public int id() {
        return id;
    }

    /**
     * Retrieves title, to be displayed as consent heading.
     * @return Title.
     */
    public String title() {
        return title;
    }

    /**
     * Retrieves message, to be displayed as consent main legend.
     * @return message.
     */
    public String message() {
        return message;
    }

    /**
     * Retrieves terms label, to be used for terms and conditions naming.
     * @return terms label.
     */
    public String termsLabel() {
        return termsLabel;
    }

    /**
     * Retrieves terms url, to fetch Terms and conditions.
     * @return terms url.
     */
    public String termsUrl() {
        return termsUrl;
    }

    /**
     * Retrieves positive button, to be used for positive button.
     * @return positive text.
     */
    public String positiveButton() {
        return positiveButton;
    }

    /**
     * Retrieves negative button, to be used for negative button.
     * @return negativeButton.
     */
    public String negativeButton() {
        return negativeButton;
    }

    /**
     * Return wether consent is still pending for decision.
     * @return boolean pending.
     */
    public boolean isPending() {
        // Status is read without synchronization, unlike accept() and refuse(), so another thread
        // may briefly see a stale value.
        return status == Status.PENDING;
    }

    /**
     * Accept consent. Thread safe.
     */
    public synchronized void accept() {
        // A repeated decision only logs a warning; it still overwrites the status and posts
        // another result event.
        if (status != Status.PENDING) {
            Trace.w("Consent already accepted or refused!");
        }
        status = Status.ACCEPTED;
        // The result event is posted while the lock is held, with this same instance.
        Rtcc.instance().bus().post(new ConsentResultEvent(this));
    }

    /**
     * Retrieves whether consent has been accepted.
     * @return accepted.
     */
    public boolean isAccepted() {
        return status == Status.ACCEPTED;
    }

    /**
     * Refuse consent. Thread safe.
     */
    public synchronized void refuse() {
        // As with accept(): a warning only, then the status is overwritten and an event is posted
        // again.
        if (status != Status.PENDING) {
            Trace.w("Consent already accepted or refused!");
        }
        status = Status.REFUSED;
        Rtcc.instance().bus().post(new ConsentResultEvent(this));
    }

    /**
     * Retrieves whether  consent has been refused.
     * @return refused.
     */
    public boolean isRefused() {
        return status == Status.REFUSED;
    }

    /**
     * Returns current status.
     * @return status.
     */
    public Status status() {
        return status;
    }

    @Override
    public String toString() {
        return "Consent{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", positiveButton='" + positiveButton + '\'' +
                ", negativeButton='" + negativeButton + '\'' +
                ", termsLabel='" + termsLabel + '\'' +
                ", termsUrl='" + termsUrl + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.positiveButton);
        dest.writeString(this.negativeButton);
        dest.writeString(this.termsLabel);
        dest.writeString(this.termsUrl);
        // The ordinal is written, so Status constant order is part of the parcel format.
        dest.writeInt(status.ordinal());
    }

    public static final Creator<Consent> CREATOR = new Creator<Consent>() {
        @Override
        public Consent createFromParcel(Parcel in) {
            return new Consent(in);
        }

        @Override
        public Consent[] newArray(int size) {
            return new Consent[size];
        }
    };

    /**
     * Describes consent status
     */
    public enum Status {
        /**
         * Order matters: ordinals are parceled, so PENDING=0, ACCEPTED=1, REFUSED=2.
         */
        PENDING, ACCEPTED, REFUSED
    }

    /**
     * Consent builder.
     */
    public static final class Builder {

        private final int id;

        private String title;
        private String message;
        private String termsLabel;
        private String termsUrl;
        private String positiveButton;
        private String negativeButton;

        public Builder(int id) {
            this.id = id;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder termsLabel(String termsLabel) {
            this.termsLabel = termsLabel;
            return this;
        }

        public Builder termsUrl(String termsUrl) {
            this.termsUrl = termsUrl;
            return this;
        }

        public Builder positiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder negativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        /**
         * Unset text fields stay null; the id is the only value required.
         */
        public Consent build() {
            return new Consent(id, title, message, termsLabel, termsUrl, positiveButton, negativeButton);
        }
    }
}
