/*
 * Stand-in for zxing's com.google.zxing.client.android.SourceData: that package name is not
 * served; zxing-android-embedded 3.6.0 (on the class path) has the class, with the same members, as
 * com.journeyapps.barcodescanner.SourceData, which this subclass is.
 */
package com.google.zxing.client.android;

public class SourceData extends com.journeyapps.barcodescanner.SourceData {

    public SourceData(byte[] data, int dataWidth, int dataHeight, int imageFormat, int rotation) {
        super(data, dataWidth, dataHeight, imageFormat, rotation);
    }
}
