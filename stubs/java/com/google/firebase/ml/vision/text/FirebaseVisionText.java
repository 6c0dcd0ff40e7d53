/*
 * Stand-in for ML Kit for Firebase's FirebaseVisionText: ML Kit for Firebase (com.google.firebase:firebase-ml-vision) is not served here, and its
 * models come through the Google Play Services app on the phone, a host these machines lack.
 * Recognised text as blocks of lines of elements. No OCR engine is available on these machines,
 * so the stand-in recogniser always returns text with no blocks (see FirebaseVisionTextRecognizer).
 */
package com.google.firebase.ml.vision.text;

import java.util.Collections;
import java.util.List;

public class FirebaseVisionText {

    /** Never made here: the text has no blocks. */
    public abstract static class Element {
        public abstract String getText();
    }

    public abstract static class Line {
        public abstract List<Element> getElements();
    }

    public abstract static class TextBlock {
        public abstract List<Line> getLines();
    }

    public List<TextBlock> getTextBlocks() {
        return Collections.emptyList();
    }
}
