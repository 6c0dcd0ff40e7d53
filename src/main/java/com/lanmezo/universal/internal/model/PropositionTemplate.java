/*
 * Mutable holder for a title, a button label and a signature flag that can be passed through an
 * Android Parcel.
 */
package com.lanmezo.universal.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PropositionTemplate implements Parcelable {


    public String  title;
    public String  button;
    public boolean signature;


    /**
     * Leaves title and button null and signature false.
     */
    public PropositionTemplate() {
    }

    public PropositionTemplate(String title, String button, boolean signature) {
        this.title = title;
        this.button = button;
        this.signature = signature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, button and signature in this order, and the Parcel constructor must read
        // them back in the same order.
        dest.writeString(this.title);
        dest.writeString(this.button);
        // Stores the boolean as byte 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(this.signature ? (byte) 1 : (byte) 0);
    }

    protected PropositionTemplate(Parcel in) {
        this.title = in.readString();
        this.button = in.readString();
        this.signature = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the Parcel
     * constructor and allocates typed arrays.
     */
    public static final Creator<PropositionTemplate> CREATOR = new Creator<PropositionTemplate>() {
        @Override
        public PropositionTemplate createFromParcel(Parcel source) {
            return new PropositionTemplate(source);
        }

        @Override
        public PropositionTemplate[] newArray(int size) {
            return new PropositionTemplate[size];
        }
    };
}
