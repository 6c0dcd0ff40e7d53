/*
 * Runs on-device ML Kit text recognition on camera frames and looks in the recognized text for a
 * 17-character VIN, reporting the first match to an MLKitInterface. After the base class delivers
 * a result, getVINText walks the blocks and, for each line, tries each element alone and then the
 * joined line through getVinText. getVinText maps O to 0, strips a VIN label if present, keeps the
 * 17 characters after it, and accepts them only when isStringTextVIN and VinValidator approve. The
 * SourceData overload hands the frame on together with the VIN.
 */
package com.google.zxing.googleml.textrecognition;

import android.util.Log;

import com.belremex.sdk.android.common.ext.VinValidator;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.googleml.FrameMetadata;
import com.google.zxing.googleml.MLKitInterface;
import com.google.zxing.googleml.VisionProcessorBase;

import java.io.IOException;
import java.util.List;

/**
 * Processor that looks for a VIN in recognized text.
 */
public class TextRecognitionProcessor extends VisionProcessorBase<FirebaseVisionText> {

    private static final String TAG = "TextRecProc";

    /**
     * One recognizer per processor, reused for every frame until stop closes it.
     */
    private final FirebaseVisionTextRecognizer detector;
    /**
     * Markers are tested in this order, longest first, so a label written with dots and colon is
     * cut after the colon rather than after a shorter prefix of it.
     */
    private final static String VIN_STR1 = "V.I.N.:";
    private final static String VIN_STR2 = "V.I.N.";
    private final static String VIN_STR3 = "VIN:";
    private final static String VIN_STR4 = "VIN";
    private final static int VIN_LENGTH = 17;
    /**
     * Null with the no-argument constructor; VINs are then still searched for but not reported.
     */
    private MLKitInterface mlKitInterface;
    protected VinValidator validator = new VinValidator();

    /**
     * Creates a text recognition processor.
     */

    public TextRecognitionProcessor() {
        detector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
    }

    public TextRecognitionProcessor(MLKitInterface mlKitInterface) {
        this.mlKitInterface = mlKitInterface;
        detector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
    }

    @Override
    public void stop() {
        // super.stop is skipped when closing throws, because the IOException goes straight to the
        // catch.
        try {
            detector.close();
            super.stop();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Text Detector: " + e);
        }
    }

    @Override
    protected Task<FirebaseVisionText> detectInImage(FirebaseVisionImage image) {
        return detector.processImage(image);
    }

    @Override
    protected void onSuccess(
            FirebaseVisionText text, FrameMetadata frameMetadata, ViewfinderView graphicOverlay) {
        // getVINText gives null when no line yields a VIN, and nothing is reported then.
        String vinString = getVINText(text);

        if (vinString != null) {
            if (mlKitInterface != null) {
                mlKitInterface.vinFromTextProcessor(vinString);
            }
        }
    }

    @Override
    protected void onSuccess(FirebaseVisionText text,
                             FrameMetadata frameMetadata,
                             ViewfinderView graphicOverlay,
                             SourceData sourceData) {
        String vinString = getVINText(text);

        if (vinString != null) {
            if (mlKitInterface != null) {
                // The frame the VIN was read from goes to the listener with it.
                mlKitInterface.vinFromTextProcessor(vinString, sourceData);
            }
        }
    }

    // Walks the text blocks from last to first and returns the first line that yields a VIN.
    private String getVINText(FirebaseVisionText text) {
        List<FirebaseVisionText.TextBlock> blocks = text.getTextBlocks();
        int n = blocks.size();
        String vinString = null;
        // Reused for every line and emptied at the start of each one, so joined text never carries
        // over between lines.
        StringBuffer sb = new StringBuffer();
        boolean get = false;
        // Blocks are visited from last to first, but lines within a block and elements within a
        // line keep their order.
        for (int i = n-1; i >= 0; i--) {
            FirebaseVisionText.TextBlock block = blocks.get(i);

            List<FirebaseVisionText.Line> lines = block.getLines();
            for (int ii = 0; ii < lines.size(); ii++) {
                FirebaseVisionText.Line line = lines.get(ii);
                List<FirebaseVisionText.Element> elements = line.getElements();
                sb.setLength(0);
                for (int k = 0; k < elements.size(); k++) {
                    FirebaseVisionText.Element element = elements.get(k);
                    // Upper-casing and dropping spaces turn an element such as "vin: 1hg" into
                    // "VIN:1HG" before any marker test.
                    String stringText = element.getText().toUpperCase().replace(" ", "");
                    sb.append(stringText);
                    // Breaking here leaves sb holding only the elements up to this one. The row
                    // check below is then skipped, so the found VIN is kept.
                    vinString = getVinText(stringText.trim());
                    // getVinText returns either null or a validated 17-character string, so an
                    // element that is a whole VIN, bare or with its label attached, ends the
                    // search at once.
                    if (vinString != null && !vinString.equals("") && vinString.length() == VIN_LENGTH) {
                        get = true;
                        break;
                    }
                }
                if (get)
                    break;
                // The joined line catches a VIN split over several elements, e.g. "VIN:" and the
                // 17 characters as separate words: alone, "VIN:" is too short, but joined they
                // make 21 characters, which take the label path.
                String rowString = sb.toString();
                Log.e("Row String ----->>>> ", rowString);
                vinString = getVinText(rowString);

                // The first line that yields a VIN ends both loops.
                if (vinString != null && !vinString.equals("")) {
                    get = true;
                    break;
                }
            }
            if (get)
                break;
        }
        return vinString;
    }

    private String getVinText(String stringText) {
        String vinText = null;
        Log.e("stringText VIN: ", stringText);

        // A VIN never contains the letter O, so OCR'd O is taken as zero.
        if (stringText.contains("O")) stringText = stringText.replaceAll("O", "0");

        // The label path needs more than 17 characters in total: "VIN:" plus 17 characters is 21
        // and passes, while "VIN:ABC" falls to the else branch and fails its exact-length test.
        if ((stringText.contains(VIN_STR1) || stringText.contains(VIN_STR2) ||
                stringText.contains(VIN_STR3) || stringText.contains(VIN_STR4))
                && (stringText.length() > VIN_LENGTH)) {
            // Only the first marker in this order is used, at its first occurrence; testing
            // "V.I.N.:" before "V.I.N." keeps the colon out of the extracted characters.
            if (stringText.indexOf(VIN_STR1) >= 0) {
                // Drops everything up to and including the marker and keeps the next 17.
                String subString = stringText.substring(stringText.indexOf(VIN_STR1) + VIN_STR1.length());

                // Characters after the 17th are dropped; a shorter remainder is kept as is and
                // then rejected by isStringTextVIN.
                if (subString.length() >= VIN_LENGTH) subString = subString.substring(0, VIN_LENGTH);

                Log.e("subString VIN : " , subString);
                if (isStringTextVIN(subString)) {
                    vinText = subString;
                    Log.e("VIN Text from OCR", " ===>>> " + vinText);
                }

            } else if (stringText.indexOf(VIN_STR2) >= 0) {
                String subString = stringText.substring(stringText.indexOf(VIN_STR2) + VIN_STR2.length());

                if (subString.length() >= VIN_LENGTH) subString = subString.substring(0, VIN_LENGTH);

                Log.e("subString VIN : " , subString);

                if (isStringTextVIN(subString)) {
                    vinText = subString;
                    Log.e("VIN Text from OCR", " ===>>> " + vinText);
                }
            } else if (stringText.indexOf(VIN_STR3) >= 0) {
                String subString = stringText.substring(stringText.indexOf(VIN_STR3) + VIN_STR3.length());

                if (subString.length() >= VIN_LENGTH) subString = subString.substring(0, VIN_LENGTH);

                Log.e("subString VIN : " , subString);

                if (isStringTextVIN(subString)) {
                    vinText = subString;
                    Log.e("VIN Text from OCR", " ===>>> " + vinText);
                }
            } else if (stringText.indexOf(VIN_STR4) >= 0) {
                // Reached only when none of the longer markers occur, e.g. "VIN" directly followed
                // by the 17 characters.
                String subString = stringText.substring(stringText.indexOf(VIN_STR4) + VIN_STR4.length());

                if (subString.length() >= VIN_LENGTH) subString = subString.substring(0, VIN_LENGTH);

                Log.e("subString VIN : " , subString);

                if (isStringTextVIN(subString)) {
                    vinText = subString;
                    Log.e("VIN Text from OCR", " ===>>> " + vinText);
                }
            }
        } else {
            // Text without a marker counts only when it is exactly 17 characters and valid; 16 or
            // 18 characters are rejected.
            if (stringText.length() == VIN_LENGTH && isStringTextVIN(stringText)) {
                vinText = stringText;
                Log.e("VIN Text from OCR", " ===>>> " + vinText);
            }
        }

        // Null unless one branch accepted a candidate.
        return vinText;
    }

    private boolean isStringTextVIN(String stringText) {

        Log.e("TextRecProc", "stringText : " + stringText);

        // The length is checked again because the label branches can pass a remainder shorter than
        // 17; only 17-character strings reach VinValidator.
        if (stringText.length() == VIN_LENGTH) {
            return validator.validate(stringText);
        }
        return false;
    }

    @Override
    protected void onFailure(Exception e) {
        // Only logs; the base class has already cleared its throttle, so the next frame is still
        // processed.
        Log.w(TAG, "Text detection failed." + e);
    }


}
