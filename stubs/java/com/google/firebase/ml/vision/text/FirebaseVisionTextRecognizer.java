/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionTextRecognizer: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * There is no OCR engine on these machines (nothing like ML Kit's on-device model is served), so
 * recognition reads no text: the task succeeds at once with an empty FirebaseVisionText. Callers
 * looking for a VIN in the text therefore find none, and the barcode path is what reads a VIN.
 */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.IOException;

public class FirebaseVisionTextRecognizer implements Closeable {

    public FirebaseVisionTextRecognizer() {
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.forResult(new FirebaseVisionText());
    }

    @Override
    public void close() throws IOException {
    }
}
