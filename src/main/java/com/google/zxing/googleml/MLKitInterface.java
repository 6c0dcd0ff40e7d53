/*
 * Receives VIN strings found by text recognition or barcode reading, with or without the camera
 * frame they came from.
 */
package com.google.zxing.googleml;

import com.google.zxing.client.android.SourceData;

public interface MLKitInterface {
    void vinFromTextProcessor(String vinString);
    void vinFromBarCodeProcessor(String vinString);
    void vinFromTextProcessor(String vinString, SourceData sourceData);
    void vinFromBarCodeProcessor(String vinString, SourceData sourceData);
}
