/*
 * Describes where a saved picture goes and which image format it uses. Both values are parsed from
 * lowercase strings and pass through a Parcel as enum ordinals.
 */
package com.lanmezo.universal.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavePicture implements Parcelable {

    public enum Export {

        LOCAL,
        CLOUD;

        static Export DEFAULT = LOCAL;

        /**
         * Matching is exact and case-sensitive: "local" and "cloud" pick their constant, while
         * null, "" or "CLOUD" fall back to DEFAULT, which is LOCAL.
         */
        public static Export parse(String export) {
            if (export == null) {
                export = "";
            }
            switch (export) {
                case "local": return LOCAL;
                case "cloud": return CLOUD;
            }
            return DEFAULT;
        }
    }

    public enum Extension {

        PNG,
        JPG;

        static Extension DEFAULT = PNG;

        /**
         * Both "jpg" and "jpeg" give JPG. Null, any other text and uppercase forms such as "JPG"
         * give DEFAULT, which is PNG.
         */
        public static Extension parse(String extension) {
            if (extension == null) {
                extension = "";
            }
            switch (extension) {
                case "png": return PNG;
                case "jpg":
                case "jpeg": return JPG;
            }
            return DEFAULT;
        }
    }

    public final Export     export;
    public final Extension  extension;


    public SavePicture(Export export, Extension extension) {
        this.export     = export;
        this.extension  = extension;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing ordinals ties parcels to declaration order, so reordering the constants would
        // change what reads back.
        dest.writeInt(export.ordinal());
        dest.writeInt(extension.ordinal());
    }

    protected SavePicture(Parcel in) {
        final int exportIndex   = in.readInt();
        final int extensionIndex= in.readInt();

        // A stored -1 maps to the default. Any other index outside values() throws
        // ArrayIndexOutOfBoundsException.
        this.export             = exportIndex == -1 ? Export.DEFAULT : Export.values()[exportIndex];
        this.extension          = extensionIndex == -1 ? Extension.DEFAULT : Extension.values()[extensionIndex];
    }

    public static final Creator<SavePicture> CREATOR = new Creator<SavePicture>() {

        @Override
        public SavePicture createFromParcel(Parcel source) {
            return new SavePicture(source);
        }

        @Override
        public SavePicture[] newArray(int size) {
            return new SavePicture[size];
        }
    };
}
