/*
 * Holds one proposition decoded from JSON by Gson, tied to the proposition template of the
 * configuration's use case, and passes it between Android components as a Parcelable. fromJson
 * returns null when the configuration, its use case or that template is missing, or when decoding
 * throws. Only the JSON-mapped fields go into a Parcel. The template and the two flags are
 * transient, so a copy rebuilt from a Parcel has a null template and both flags false.
 */
package com.lanmezo.universal.internal.proposition;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.model.PropositionTemplate;
import com.lanmezo.universal.model.Configuration;

public class Proposition implements Parcelable {

    /**
     * The template is checked before parsing, so no object is built without one. A malformed json,
     * or a Gson result of null that then fails on the template assignment, ends in the catch and
     * gives null.
     */
    public static Proposition fromJson(final String json, final Configuration configuration) {
        if (configuration == null) {
            return null;
        }
        Reference.Usecase usecase = configuration.usecase();
        if (usecase == null) {
            return null;
        }
        PropositionTemplate template = usecase.propositionTemplate;
        if (template == null) {
            return null;
        }
        try {
            Proposition proposition = new Gson().fromJson(json, Proposition.class);
            proposition.template = template;
            return proposition;
        } catch (final Exception e) {
            return null;
        }
    }

    @SerializedName("id")
    String id;
    @SerializedName("usecase_proposition")
    int parentId;
    @SerializedName("guest_uid")
    String guestUid;
    @SerializedName("regular_fields")
    KeyValuePair[] fields;
    @SerializedName("extra_fields")
    KeyValuePair[] extras;
    @SerializedName("state")
    State state;

    /**
     * Transient, so Gson neither reads nor writes these fields. The template is set by fromJson,
     * and the flags are set by the dialog after accept or deny.
     */
    transient PropositionTemplate template;
    transient boolean isAccepted;
    transient boolean isDenied;

    public enum State {
        @SerializedName("created")
        CREATED,
        @SerializedName("accepted")
        ACCEPTED,
        @SerializedName("canceled")
        CANCELED,
        @SerializedName("deleted")
        DELETED
    }

    /**
     * Compares by identity, so is(null) is true exactly when no state was decoded, for example
     * JSON without a state key.
     */
    public boolean is(final State state) {
        return this.state == state;
    }

    public String id() {
        return id;
    }

    public Proposition() {
    }

    static class KeyValuePair implements Parcelable {
        @SerializedName("name")
        String key;
        @SerializedName("value")
        String value;

        public KeyValuePair() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        protected KeyValuePair(final Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>(){

            @Override
            public KeyValuePair createFromParcel(final Parcel source) {
                return new KeyValuePair(source);
            }

            @Override
            public KeyValuePair[] newArray(final int size) {
                return new KeyValuePair[size];
            }

        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeString(this.id);
        dest.writeInt(this.parentId);
        dest.writeString(this.guestUid);
        // A null fields or extras array is written as such and comes back as null from
        // createTypedArray.
        dest.writeTypedArray(this.fields, flags);
        dest.writeTypedArray(this.extras, flags);
        // Writes the enum ordinal, or -1 for no state, and the reader maps it back through
        // State.values(). ACCEPTED, for example, travels as 1, so reordering the constants changes
        // what a parcel decodes to.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
    }

    protected Proposition(final Parcel in) {
        this.id = in.readString();
        this.parentId = in.readInt();
        this.guestUid = in.readString();
        this.fields = in.createTypedArray(KeyValuePair.CREATOR);
        this.extras = in.createTypedArray(KeyValuePair.CREATOR);
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : State.values()[tmpState];
    }

    public static final Parcelable.Creator<Proposition> CREATOR = new Parcelable.Creator<Proposition>(){

        @Override
        public Proposition createFromParcel(final Parcel source) {
            return new Proposition(source);
        }

        @Override
        public Proposition[] newArray(final int size) {
            return new Proposition[size];
        }

    };

}
