package com.belremex.mobile.sdk.android.qephotocapture.utils;

/**
 * Reads the orientation a JPEG's EXIF block records, as the rotation in degrees (0, 90, 180 or
 * 270) the picture needs to be shown upright. The camera hands over the JPEG bytes it took, so the
 * APP1 segment is parsed straight from the byte array.
 */
public class QEExif {

    private static final int TAG_ORIENTATION = 0x0112;

    private QEExif() {
    }

    /**
     * @param jpeg the bytes of a JPEG file
     * @return 0, 90, 180 or 270; 0 when the data is not a JPEG or carries no orientation tag
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        int offset = 0;
        int length = 0;

        // The file starts with SOI (FF D8); walk the markers up to the start of scan.
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return 0;
        }
        offset = 2;
        while (offset + 3 < jpeg.length && (jpeg[offset] & 0xFF) == 0xFF) {
            int marker = jpeg[offset + 1] & 0xFF;

            // Fill bytes.
            if (marker == 0xFF) {
                offset++;
                continue;
            }
            offset += 2;

            // Markers without a length field.
            if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                continue;
            }
            // End of image or start of scan: no more metadata.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }

            // APP1 holding "Exif\0\0".
            if (marker == 0xE1 && length >= 8 && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                return readOrientation(jpeg, offset, length);
            }
            offset += length;
        }
        return 0;
    }

    /**
     * Reads the orientation tag of IFD0 in the TIFF structure that starts at offset.
     */
    private static int readOrientation(byte[] jpeg, int offset, int length) {
        if (length < 8) {
            return 0;
        }
        // Byte order: "II" little endian, "MM" big endian.
        int tag = pack(jpeg, offset, 4, false);
        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
            return 0;
        }
        boolean littleEndian = (tag == 0x49492A00);

        // Offset of IFD0 from the start of the TIFF header.
        int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
        if (count < 10 || count > length) {
            return 0;
        }
        offset += count;
        length -= count;

        // Number of directory entries, then 12 bytes per entry.
        count = pack(jpeg, offset - 2, 2, littleEndian);
        while (count-- > 0 && length >= 12) {
            tag = pack(jpeg, offset, 2, littleEndian);
            if (tag == TAG_ORIENTATION) {
                int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                switch (orientation) {
                    case 1:
                        return 0;
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
            offset += 12;
            length -= 12;
        }
        return 0;
    }

    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}
