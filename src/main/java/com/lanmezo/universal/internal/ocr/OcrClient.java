/*
 * Turns one camera frame into an OCR upload. upload() decodes the JPEG bytes and has
 * extractBitmap() size a centered rectangle to the use case's aspect ratio, less a margin. crop()
 * cuts that region out and rotates it with the matrix from findRotationMatrix() to match the
 * display orientation. The result is re-encoded as JPEG and posted with JSON metadata through an
 * OcrApi client kept per environment. The outcome reaches the caller asynchronously through
 * UploadCallback.
 */
package com.lanmezo.universal.internal.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.api.ApiGenerator;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.CameraUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OcrClient
{
    /**
     * Map handed to ApiGenerator.get, keyed by environment, so a generated client can be reused
     * for later uploads.
     */
    private static final Map<Environment, OcrApi> apis = new HashMap<>(1);

    private static final String TAG = "OcrClient: ";

    private static OcrApi get(Environment environment)
    {
        return ApiGenerator.get(OcrApi.class, apis, environment);
    }

    public static Call<?> upload(Configuration configuration, byte[] rawData, VideoModule.CameraSource cameraSource, int cameraIndex, UploadCallback callback)
    {
        Bitmap original = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

        Reference.Usecase usecase = configuration.usecase();
        // Without a use case there is no ratio or margin, so no request is sent, null is returned
        // and the callback is never called.
        if (usecase == null)
        {
            return null;
        }
        
        // ocrSafeArea is treated as the total margin fraction per axis; halving it gives the inset
        // applied to each side.
        Bitmap cropped = extractBitmap(cameraSource, original, usecase.ocrRatio, usecase.ocrSafeArea / 2.0F);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 90 on the 0 to 100 scale.
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, baos);


        String pictureIndex = UUID.randomUUID().toString();
        // Built by concatenation; it stays valid JSON because cameraIndex is an int and
        // pictureIndex a UUID, neither of which can contain a quote.
        String metadata = "{" +
                "\"attributes\":{" +
                "\"agent\":\"" + cameraIndex + "\"" +
                ",\"picture\":\"" + pictureIndex + "\"" +
                "}" +
                ",\"type\":\"ocr\"" +
                "}";

        RequestBody dataBody = RequestBody.create(MediaType.parse("application/json"), metadata);
        MultipartBody.Part dataPart = MultipartBody.Part.createFormData("data", null, dataBody);

        RequestBody pictureBody = RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray());
        // The form name and file name both reuse the UUID sent as the picture attribute, which
        // links the image to its metadata.
        MultipartBody.Part picturePart = MultipartBody.Part.createFormData(pictureIndex, pictureIndex + ".jpg", pictureBody);

        String authorization = Headers.Authorization.BEARER_REFERENCE.with(configuration.lanmezo());
        Call<Void> call = get(Environment.with(configuration)).upload(authorization, dataPart, picturePart);
        // Runs asynchronously and calls one callback method per request: onUploadError for an HTTP
        // status outside 2xx, onUploadFailure when no response arrives, including after the
        // returned Call is cancelled.
        call.enqueue(new Callback<Void>()
        {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response)
            {
                if (!response.isSuccessful())
                {
                    callback.onUploadError();
                }
                else
                {
                    callback.onUploadSuccess();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t)
            {
                callback.onUploadFailure();
            }
        });
        return call;
    }

    /**
     * Sizes the OCR rectangle in the bitmap's unrotated pixels. Example: a 1920x1080 frame, ratio
     * 1.5, no swap and safeAreaPct 0.1. Since 1920/1.5 = 1280 exceeds 1080, the area is 1620x1080.
     * Insetting 162 and 108 per side leaves 1296x864, centered at (312, 108).
     */
    private static Bitmap extractBitmap(VideoModule.CameraSource cameraSource, Bitmap original, float ratio, float safeAreaPct)
    {
        Matrix matrix = findRotationMatrix(Universal.context(), cameraSource);

        int width = original.getWidth();
        int height = original.getHeight();

        Display display = ((WindowManager)Universal.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int surroundingRotation = CameraUtils.getInternalPreviewCorrection(cameraSource, display);

        // A 90 or 270 correction turns the picture a quarter, so its width and height trade places
        // on screen.
        boolean swapSides = surroundingRotation == 90 || surroundingRotation == 270;

        Rect source = new Rect(0, 0, width, height);
        if (swapSides)
        {
            source.set(0, 0, source.height(), source.width());
        }

        if (swapSides)
        {
            // Inverting the ratio gives the target shape in the unrotated frame, so it is upright
            // after rotation: 1.5 becomes about 0.667, and the same 1920x1080 frame then yields
            // 720x1080.
            ratio = 1 / ratio;
        }

        RectF ocrArea = new RectF();
        // Fits the largest rectangle of that ratio inside the frame, bounded by height when the
        // frame is relatively wider and by width otherwise.
        if (width / ratio > height)
        {
            ocrArea.set(0, 0, ratio * height, height);
        }
        else
        {
            ocrArea.set(0, 0, width, width / ratio);
        }

        // Restores source to the bitmap's own width and height, which is the frame crop centers
        // in.
        if (swapSides)
        {
            source.set(0, 0, source.height(), source.width());
        }

        // inset shrinks both sides of each axis, so the total margin per axis is twice
        // safeAreaPct.
        ocrArea.inset(safeAreaPct * ocrArea.width(), safeAreaPct * ocrArea.height());
        ocrArea.offsetTo((width - ocrArea.width()) / 2, (height - ocrArea.height()) / 2);

        return crop(original, source, ocrArea, matrix, swapSides);
    }

    /**
     * Cuts a region the size of ocrArea, centered in source, and applies the matrix with
     * filtering. After a 90 or 270 rotation the returned bitmap has its width and height swapped.
     */
    private static Bitmap crop(Bitmap original, Rect source, RectF ocrArea, Matrix matrix, boolean swapSides)
    {
        float sourceWidth = source.width();
        float sourceHeight = source.height();

        int cropHeight = (int)(ocrArea.height() * sourceHeight / sourceHeight);
        int cropWidth = (int)(ocrArea.width() * sourceWidth / sourceWidth);

        return Bitmap.createBitmap(original, (int)((sourceWidth - cropWidth) / 2), (int)((sourceHeight - cropHeight) / 2), cropWidth, cropHeight, matrix, true);
    }

    /**
     * Only 0, 90, 180 and 270 are matched; any other correction leaves the identity matrix, so the
     * image is not rotated.
     */
    private static Matrix findRotationMatrix(Context context, VideoModule.CameraSource cameraSource)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int surroundingRotation =  CameraUtils.getInternalPreviewCorrection(cameraSource, display);

        Matrix matrix = new Matrix();
        Trace.d("findRotationMatrix: " + surroundingRotation);
        switch (surroundingRotation)
        {
            case 0:
                break;
            case 90:
                matrix.preRotate(90);
                break;
            case 180:
                matrix.preRotate(180);
                break;
            case 270:
                matrix.preRotate(270);
                break;
        }

        return matrix;
    }

    /**
     * Receives one upload's outcome: success for a 2xx response, error for any other response,
     * failure when no response was received.
     */
    public interface UploadCallback
    {
        void onUploadSuccess();
        void onUploadError();
        void onUploadFailure();
    }
}
