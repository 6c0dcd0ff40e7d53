package com.google.zxing.googleml.barcodescanning;

import android.app.Application;
import android.graphics.ImageFormat;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.client.android.SourceData;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.googleml.FrameMetadata;
import com.google.zxing.googleml.MLKitInterface;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Barcode helpers: a camera frame's barcode holding a VIN is recognised by the ML Kit barcode processor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeScanningProcessorTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /** What the processor reported. */
    private final List<String> vins = new ArrayList<>();

    private final MLKitInterface receiver = new MLKitInterface() {
        @Override
        public void vinFromTextProcessor(String vinString) {
        }

        @Override
        public void vinFromBarCodeProcessor(String vinString) {
            vins.add(vinString);
        }

        @Override
        public void vinFromTextProcessor(String vinString, SourceData sourceData) {
        }

        @Override
        public void vinFromBarCodeProcessor(String vinString, SourceData sourceData) {
            vins.add(vinString);
        }
    };

    /** An NV21 camera frame showing the barcode drawn by zxing's encoder. */
    private static byte[] frame(Writer writer, BarcodeFormat format, String text, int width, int height) throws Exception {
        BitMatrix bars = writer.encode(text, format, width, height);
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        int left = (WIDTH - bars.getWidth()) / 2;
        int top = (HEIGHT - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private void process(BarcodeScanningProcessor processor, byte[] frame) throws Exception {
        FrameMetadata metadata = new FrameMetadata.Builder().setWidth(WIDTH).setHeight(HEIGHT).setRotation(0).build();
        processor.process(ByteBuffer.wrap(frame), metadata, null, new SourceData(frame, WIDTH, HEIGHT, ImageFormat.NV21, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qrVinInACameraFrameIsRecognised() throws Exception {
        BarcodeScanningProcessor processor = new BarcodeScanningProcessor(receiver);
        process(processor, frame(new QRCodeWriter(), BarcodeFormat.QR_CODE, "4T1B11HK4KU204518", 300, 300));
        assertEquals(Arrays.asList("4T1B11HK4KU204518"), vins);
    }

    @Test
    public void barcodeTooShortForAVinIsNotReported() throws Exception {
        BarcodeScanningProcessor processor = new BarcodeScanningProcessor(receiver);
        process(processor, frame(new Code39Writer(), BarcodeFormat.CODE_39, "LOT4711", 400, 120));
        assertEquals(0, vins.size());
        // the processor takes the next frame once this one is done
        process(processor, frame(new Code39Writer(), BarcodeFormat.CODE_39, "1G1ZE5ST2GF274913", 560, 120));
        assertEquals(Arrays.asList("1G1ZE5ST2GF274913"), vins);
    }
}
