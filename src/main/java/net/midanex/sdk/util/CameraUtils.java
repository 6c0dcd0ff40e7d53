/*
 * Opens and configures a legacy android.hardware.Camera from call parameters, and offers helpers
 * that read or change single camera settings. initCamera resolves a camera source, opens it and
 * sets the display orientation. It then fills one Camera.Parameters object in order (preview size,
 * fps range, a picture size matching the preview aspect, then focus, flash, stabilization, effect
 * and zoom) and writes it back once. The public per-setting setters instead fetch fresh
 * parameters, change one value and write it back, printing and ignoring driver rejections.
 * Capability checks read the device's supported-value lists and treat a null list as empty.
 */
package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.internal.util.Utils;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public final class CameraUtils {
    private static final Logger log = Logger.CAMERA;

    // Focus modes tried in this order when autofocus is requested. The first one the device lists
    // is applied, so continuous modes win over one-shot auto and fixed.
    private static final String[] FOCUS_MODE_ON = {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_FIXED
    };

    // Order used when autofocus is off: plain auto before fixed, so a continuous mode is never
    // picked.
    private static final String[] FOCUS_MODE_OFF = {
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_FIXED
    };

    private CameraUtils() {
    }

    // Each check passes a PackageManager device-feature constant to Utils, so it describes the
    // hardware and says nothing about an open Camera instance.
    public static boolean checkCamera(Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA);
    }

    public static boolean checkFront(Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean checkFlash(Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean checkAutoFocus(Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    // Returns null only when no camera source is set and none is available. Camera.open throws
    // RuntimeException when it cannot connect, and that exception reaches the caller.
    public static Camera initCamera(Call.Parameters parameters, Display display) throws RuntimeException {
        VideoModule.CameraSource cameraSource = extractCameraSource(parameters);

        //Failed to get camera source
        if (cameraSource == null)
            return null;

        //Open camera and apply rotation
        Camera camera = Camera.open(cameraSource.id);
        // Display orientation is set on the Camera itself rather than through Camera.Parameters,
        // so it applies even if the later setParameters call is rejected.
        setPreviewOrientation(camera, cameraSource, display);

        //Get parameters
        Camera.Parameters cameraParameters = getParameters(camera);

        //Apply profile
        setPreviewProfile(cameraParameters, parameters.videoProfile());
        setPreviewFps(cameraParameters, parameters.videoFramerate());
        // Must run after setPreviewProfile, because the picture size is chosen to match the aspect
        // ratio of the preview size already stored in cameraParameters.
        setPictureProfile(cameraParameters);

        //Apply optional parameters
        setAutoFocusEnabled(cameraParameters, parameters.cameraAutofocus());
        setFlashEnabled(cameraParameters, parameters.cameraFlash());
        setStabilizationEnabled(cameraParameters, parameters.cameraStabilization());
        setEffect(cameraParameters, parameters.cameraEffect());
        setZoom(cameraParameters, parameters.cameraZoom());

        // A rejected parameter set is ignored, so the camera is still returned with whatever
        // configuration the driver kept.
        try {
            camera.setParameters(cameraParameters);
        } catch (RuntimeException e) {
            //Do nothing
        }

        return camera;
    }

    // Falls back to the first available source and stores it back into the call parameters, so
    // later reads of parameters.cameraSource() see the camera that was actually opened.
    private static VideoModule.CameraSource extractCameraSource(Call.Parameters parameters) {
        VideoModule.CameraSource cameraSource = parameters.cameraSource();
        if (cameraSource == null) {
            cameraSource = VideoModule.CameraSource.getFirstAvailable();

            if (cameraSource == null)
                return null;

            //Set obtained camera source
            parameters.cameraSource(cameraSource);
        }

        return cameraSource;
    }

    // array() works here because ByteBuffer.allocate returns a heap buffer backed by an array.
    public static byte[] createYuvBuffer(int width, int height) {
        return createYuvByteBuffer(width, height).array();
    }

    public static ByteBuffer createYuvByteBuffer(int width, int height) {
        PixelFormat format = new PixelFormat();
        PixelFormat.getPixelFormatInfo(ImageFormat.NV21, format);

        return ByteBuffer.allocate(width * height * format.bitsPerPixel);
    }

    // Angle in degrees between the camera sensor and the current display; returns 0 if either
    // argument is null. The front camera adds the display angle and the back camera subtracts it.
    // For example, a front sensor at 270 with the display at 90 gives 0, and a back sensor at 90
    // with the display at 270 gives (90-270+360)%360 = 180.
    public static int getInternalPreviewCorrection(VideoModule.CameraSource cameraSource, Display display) {
        if (cameraSource == null || display == null)
            return 0;

        final int displayOrientation = displayRotationToDegree(display.getRotation());
        if (cameraSource.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (cameraSource.orientation + displayOrientation) % 360;
        else
            return (cameraSource.orientation - displayOrientation + 360) % 360;
    }

    // Value passed to Camera.setDisplayOrientation. For the back camera it equals the internal
    // correction. For the front camera the sum is negated mod 360 because its preview is mirrored:
    // a sensor at 270 with the display at 0 gives (360-270)%360 = 90 rather than 270. Unlike the
    // public variant, it has no null checks.
    private static int getDisplayPreviewCorrection(VideoModule.CameraSource cameraSource, Display display) {
        final int displayOrientation = displayRotationToDegree(display.getRotation());
        if (cameraSource.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - (cameraSource.orientation + displayOrientation) % 360) % 360;
        else
            return (cameraSource.orientation - displayOrientation + 360) % 360;
    }

    private static void setPreviewOrientation(Camera camera, VideoModule.CameraSource cameraSource, Display display) {
        if (camera == null)
            return;

        camera.setDisplayOrientation(getDisplayPreviewCorrection(cameraSource, display));
    }

    // profile.high and profile.low are used as the requested width and height. profile is
    // dereferenced for logging before the null check on parameters, so it must not be null.
    private static void setPreviewProfile(Camera.Parameters parameters, VideoModule.Profile profile) {
        log.d("setPreviewProfile(%s: [%d,%d])", profile.name(), profile.high, profile.low);

        if (parameters == null)
            return;

        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        final Camera.Size best = findBestPreviewSize(profile.high, profile.low, previewSizes);

        // With no match, the default profile's dimensions are set even if the device does not list
        // them. The read-back below logs what the parameters object now holds.
        if (best != null)
            parameters.setPreviewSize(best.width, best.height);
        else
            parameters.setPreviewSize(Call.Parameters.DEFAULT_VIDEO_PROFILE.high, Call.Parameters.DEFAULT_VIDEO_PROFILE.low);

        Camera.Size camSize = parameters.getPreviewSize();
        log.d("setPreviewProfile() -> %dx%d", camSize.width, camSize.height);
    }


    // Reads the preview size, so it depends on setPreviewProfile having run on the same parameters
    // object.
    private static void setPictureProfile(Camera.Parameters parameters) {
        if (parameters == null)
            return;

        Camera.Size camSize = parameters.getPreviewSize();
        log.d("setPictureProfile([%d,%d])", camSize.width, camSize.height);

        final List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        final Camera.Size best = findBestPictureSize(camSize, pictureSizes);

        if (best != null)
            parameters.setPictureSize(best.width, best.height);
        else
            parameters.setPictureSize(Call.Parameters.DEFAULT_VIDEO_PROFILE.high, Call.Parameters.DEFAULT_VIDEO_PROFILE.low);

        camSize = parameters.getPictureSize();
        log.d("setPictureProfile() -> %dx%d %f", camSize.width, camSize.height, camSize.width / (float) camSize.height);
    }

    // Returns an exact match in either orientation at once, so 720x1280 satisfies a 1280x720
    // request. Otherwise, sizes that share the width or the height become candidates, and the one
    // whose pixel count is nearest the request wins. Returns null when no size shares a side.
    private static Camera.Size findBestPreviewSize(int width, int height, List<Camera.Size> sizes) {
        if (log.d) {
            StringBuilder camSizesStr = new StringBuilder();
            for (Camera.Size size : sizes)
                camSizesStr.append(size.width).append('x').append(size.height).append(' ');

            log.d("findBestPreviewSize(%d, %d, [%s])", width, height, camSizesStr.toString());
        }

        HashSet<Camera.Size> candidates = new HashSet<>();

        //Scan for preferred resolution
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);

            //Preferred resolution found
            if ((width == s.width && height == s.height) || width == s.height && height == s.width)
                return s;

            // Camera.Size implements equals and hashCode on width and height, so duplicate sizes
            // collapse to one entry in the set.
            if (s.width == width || s.height == height)
                candidates.add(s);
        }

        if (log.d) {
            StringBuilder candidatesStr = new StringBuilder();
            for (Camera.Size size : candidates)
                candidatesStr.append(size.width).append('x').append(size.height).append(' ');

            log.d("findBestPreviewSize() -> candidates: [%s]", candidatesStr.toString());
        }

        //Calculate requested pixels number
        final int requestedNumPixels = width * height;
        Camera.Size bestSize = null;
        int bestDifference = Integer.MAX_VALUE;

        // Example: a 1280x720 request is 921600 pixels. 1280x960 differs by 307200 and 960x720 by
        // 230400, so 960x720 is chosen. On a tie, whichever candidate the HashSet yields first is
        // kept.
        for (Camera.Size size : candidates) {
            //Calculate pixels difference
            final int difference = Math.abs(requestedNumPixels - (size.width * size.height));

            //Is this better size?
            if (difference < bestDifference) {
                bestSize = size;
                bestDifference = difference;
            }
        }

        log.d("findBestPreviewSize() -> " + (bestSize != null ? bestSize.width + "x" + bestSize.height : null));
        return bestSize;
    }

    // Keeps only picture sizes whose float width/height equals the preview's exactly, and returns
    // the largest of them by pixel count, or null if none match.
    private static Camera.Size findBestPictureSize(Camera.Size preview, List<Camera.Size> sizes) {
        //Calculate aspect
        final float targetRatio = preview.width / (float) preview.height;

        if (log.d) {
            StringBuilder camSizesStr = new StringBuilder();
            for (Camera.Size size : sizes) {
                camSizesStr.append(size.width).append('x').append(size.height)
                        .append('@').append(String.format(Locale.US, "%.2f", size.width / (float) size.height)).append(' ');
            }

            log.d("findBestPictureSize(%d:%d@%f, [%s])", preview.width, preview.height, targetRatio, camSizesStr.toString());
        }

        HashSet<Camera.Size> candidates = new HashSet<>();

        //Scan for preferred ratio
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);

            //Find best ratio fit
            float ratio = s.width / (float) s.height;
            // Exact float comparison works for equal fractions because float division is correctly
            // rounded. 1280/720 and 1920/1080 both reduce to 16/9 and give the same float, while
            // 1920/1088 does not.
            if (targetRatio == ratio)
                candidates.add(s);
        }

        if (log.d) {
            StringBuilder candidatesStr = new StringBuilder();
            for (Camera.Size size : candidates)
                candidatesStr.append(size.width).append('x').append(size.height).append(' ');

            log.d("findBestPictureSize() -> candidates: [%s]", candidatesStr.toString());
        }

        //Find max resolution of the candidates
        Camera.Size picSize = null;

        // The strict greater-than keeps the first candidate seen when two have the same pixel
        // count.
        for (Camera.Size size : candidates) {
            int pixels = size.width * size.height;

            if (picSize == null)
                picSize = size;
            else if (pixels > picSize.width * picSize.height)
                picSize = size;
        }

        log.d("findBestPictureSize() -> " + (picSize != null ? picSize.width + "x" + picSize.height : null));
        return picSize;
    }


    // fps is in frames per second, and a null parameters object is only logged. If no suitable
    // range is found, the range already in the parameters is left in place.
    private static void setPreviewFps(Camera.Parameters parameters, int fps) {
        log.d("setPreviewFps(%d)", fps);

        if (parameters == null)
            return;

        //Determinate all supported fps ranges
        List<int[]> supportedFps = parameters.getSupportedPreviewFpsRange();
        //Find range starting at desired fps with the smallest max
        int[] best = findBestPreviewFps(fps, supportedFps);
        //If appropriate range found - apply it
        if (best != null)
            parameters.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);

        //Read back applied range
        int[] fpsRange = new int[2];
        // The read-back reports the range actually stored, whether it was newly set or left over.
        parameters.getPreviewFpsRange(fpsRange);
        log.d("setPreviewFps() -> %d:%d", fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
    }

    // Camera fps ranges are in thousandths of a frame per second, hence the scaling: 30 becomes
    // 30000. A fixed range [30000,30000] is returned at once. Otherwise, ranges starting at 30000
    // with a higher max become candidates and the smallest max wins, so [30000,45000] beats
    // [30000,60000]. Ranges starting elsewhere are never chosen, and null means none starts at the
    // target.
    private static int[] findBestPreviewFps(int fps, List<int[]> supportedFps) {
        fps *= 1000;

        //Print available ranges
        if (log.d) {
            StringBuilder supportedFpsStr = new StringBuilder();
            for (int[] range : supportedFps)
                supportedFpsStr.append(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]).append('-').append(range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]).append(' ');
            log.d("findBestPreviewFps(%d, %s)", fps, supportedFpsStr.toString());
        }

        // int[] uses identity equality, so a range listed twice is kept twice; this only affects
        // which of two equal arrays is returned.
        HashSet<int[]> candidates = new HashSet<>();

        //Scan for preferred range
        for (int i = 0; i < supportedFps.size(); i++) {
            int[] s = supportedFps.get(i);

            //Exact range found
            if (s[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == fps && s[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == fps)
                return s;

            if (s[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] == fps && s[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > fps)
                candidates.add(s);
        }

        if (log.d) {
            StringBuilder candidatesStr = new StringBuilder();
            for (int[] size : candidates)
                candidatesStr.append(size[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]).append('x').append(size[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]).append(' ');

            log.d("findBestPreviewFps() -> candidates: [%s]", candidatesStr.toString());
        }

        int[] bestFpsRange = null;
        int bestMax = Integer.MAX_VALUE;

        for (int[] r : candidates) {
            int max = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];

            //Is this better fps
            if (max < bestMax) {
                bestFpsRange = r;
                bestMax = max;
            }
        }

        log.d("findBestPreviewFps() -> " + (bestFpsRange != null ? bestFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] + ":" + bestFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] : null));
        return bestFpsRange;
    }


    // Flash counts as available only if torch mode is listed, since enabling flash here means
    // switching on the continuous torch.
    public static boolean isFlashAvailable(Camera camera) {
        return camera != null && isFlashAvailable(getParameters(camera));
    }

    private static boolean isFlashAvailable(Camera.Parameters parameters) {
        if (parameters == null)
            return false;

        List<String> modes = nonNullList(parameters.getSupportedFlashModes());
        return modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    // Autofocus counts as available only with continuous-video focus, although enabling it applies
    // the first supported entry of FOCUS_MODE_ON, which puts continuous-picture first.
    public static boolean isAutofocusAvailable(Camera camera) {
        return camera != null && isAutofocusAvailable(getParameters(camera));
    }

    private static boolean isAutofocusAvailable(Camera.Parameters parameters) {
        if (parameters == null)
            return false;

        List<String> modes = nonNullList(parameters.getSupportedFocusModes());
        return modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public static boolean isFocusModeAvailable(Camera camera, String focusMode) {
        return camera != null && isFocusModeAvailable(getParameters(camera), focusMode);
    }

    private static boolean isFocusModeAvailable(Camera.Parameters parameters, String focusMode) {
        if (parameters == null)
            return false;

        List<String> modes = nonNullList(parameters.getSupportedFocusModes());
        return modes.contains(focusMode);
    }

    public static boolean isEffectAvailable(Camera camera, String effect) {
        return camera != null && isEffectAvailable(getParameters(camera), effect);
    }

    private static boolean isEffectAvailable(Camera.Parameters parameters, String effect) {
        if (parameters == null)
            return false;

        List<String> modes = nonNullList(parameters.getSupportedColorEffects());
        return modes.contains(effect);
    }

    public static boolean isZoomAvailable(Camera camera) {
        return camera != null && isZoomAvailable(getParameters(camera));
    }

    private static boolean isZoomAvailable(Camera.Parameters parameters) {
        return parameters != null && parameters.isZoomSupported();
    }

    public static boolean isStabilizationAvailable(Camera camera) {
        return camera != null && isStabilizationAvailable(getParameters(camera));
    }

    // The SDK check comes first, so isVideoStabilizationSupported is never called below that API
    // level.
    private static boolean isStabilizationAvailable(Camera.Parameters parameters) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && //API >= 15
                parameters != null && parameters.isVideoStabilizationSupported();
    }


    public static boolean isFlashEnabled(Camera camera) {
        return camera != null && isFlashEnabled(getParameters(camera));
    }

    private static boolean isFlashEnabled(Camera.Parameters parameters) {
        return parameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static boolean isAutoFocusEnabled(Camera camera) {
        return camera != null && isAutoFocusEnabled(getParameters(camera));
    }

    public static boolean isStabilizationEnabled(Camera camera) {
        return camera != null && isStabilizationEnabled(getParameters(camera));
    }

    // Either continuous mode counts as enabled; one-shot auto does not.
    private static boolean isAutoFocusEnabled(Camera.Parameters parameters) {
        return parameters != null && (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(parameters.getFocusMode())
                || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode()));
    }

    // Checks availability first, so getVideoStabilization is never reached on older API levels or
    // on unsupported hardware.
    private static boolean isStabilizationEnabled(Camera.Parameters parameters) {
        return parameters != null && isStabilizationAvailable(parameters) && parameters.getVideoStabilization();
    }

    public static String getEffect(Camera camera) {
        return camera == null ? null : getEffect(getParameters(camera));
    }

    private static String getEffect(Camera.Parameters parameters) {
        return parameters != null ? parameters.getColorEffect() : null;
    }

    public static float getZoom(Camera camera) {
        return camera == null ? 0 : getZoom(getParameters(camera));
    }

    // Returns the current zoom as a fraction of the maximum: zoom step 15 of a maximum of 30 gives
    // 0.5. A zero maximum yields 0 instead of a non-finite division result.
    private static float getZoom(Camera.Parameters parameters) {
        if (parameters == null)
            return 0;

        int maxZoom = parameters.getMaxZoom();
        float currentZoom = parameters.getZoom();

        return maxZoom != 0 ? currentZoom / maxZoom : 0;
    }

    // Each public setter follows the same pattern: fetch a fresh parameters copy, change one value
    // through the private helper, and write it back. An exception from the write is printed and
    // otherwise ignored.
    public static void setPreviewFps(Camera camera, int fps) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setPreviewFps(parameters, fps);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFlashEnabled(Camera camera, boolean enabled) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setFlashEnabled(parameters, enabled);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAutoFocusEnabled(Camera camera, boolean enabled) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setAutoFocusEnabled(parameters, enabled);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFocusMode(Camera camera, String mode) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setFocusMode(parameters, mode);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStabilizationEnabled(Camera camera, boolean enabled) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setStabilizationEnabled(parameters, enabled);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEffect(Camera camera, String effect) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setEffect(parameters, effect);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setZoom(Camera camera, float zoom) {
        if (camera == null)
            return;

        Camera.Parameters parameters = getParameters(camera);
        setZoom(parameters, zoom);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Disabling sets FLASH_MODE_OFF. Nothing is changed when torch mode is unsupported or
    // parameters is null.
    private static void setFlashEnabled(Camera.Parameters parameters, boolean enabled) {
        if (isFlashAvailable(parameters))
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setAutoFocusEnabled(Camera.Parameters parameters, boolean enabled) {
        setFocusMode(parameters, enabled ? FOCUS_MODE_ON : FOCUS_MODE_OFF);
    }

    // Applies the first mode in the priority list that the device supports; if none is supported,
    // the current focus mode is kept. For example, FOCUS_MODE_ON on a device listing only fixed
    // ends on fixed.
    private static void setFocusMode(Camera.Parameters parameters, String[] modes) {
        if (parameters == null)
            return;


        List<String> aFocusModes = nonNullList(parameters.getSupportedFocusModes());
        if (log.d) {
            log.d("supported focus modes: " + Arrays.toString(aFocusModes.toArray()) + " " + parameters.getFocusMode());
            log.d("setFocusMode() -> " + Arrays.toString(modes));
        }

        for (String focusMode : modes) {
            if (aFocusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
                log.d("setFocusMode() <- " + focusMode);
                return;
            }
        }

        log.d("setFocusMode() <- failed");
    }

    // Single-mode variant: the mode is applied only when it is listed as supported; otherwise it
    // is logged and nothing changes.
    private static void setFocusMode(Camera.Parameters parameters, String mode) {
        if (isFocusModeAvailable(parameters, mode)) {
            parameters.setFocusMode(mode);
            log.d("setFocusMode() -> " + mode);
        } else {
            log.d("setFocusMode() -> " + mode + " not available");
        }
    }

    private static void setStabilizationEnabled(Camera.Parameters parameters, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && //API >= 15
                parameters != null && parameters.isVideoStabilizationSupported())
            parameters.setVideoStabilization(enabled);
    }

    private static void setEffect(Camera.Parameters parameters, String effect) {
        if (isEffectAvailable(parameters, effect))
            parameters.setColorEffect(effect);
    }

    // zoom is a fraction of the maximum zoom step, truncated toward zero: 0.33 with a maximum of
    // 30 gives 9.9, which is set as 9.
    private static void setZoom(Camera.Parameters parameters, float zoom) {
        if (isZoomAvailable(parameters))
            parameters.setZoom((int) (parameters.getMaxZoom() * zoom));
    }

    // Returns null instead of throwing when the parameters cannot be read; the helpers then treat
    // the feature as unsupported or skip the change.
    private static Camera.Parameters getParameters(Camera camera) {
        if (camera == null)
            return null;

        try {
            return camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // flatten() yields semicolon-separated key=value pairs, and replacing the separators puts one
    // pair per line. Returns null if the camera is null or its parameters cannot be read.
    public static String dump(Camera camera) {
        Camera.Parameters parameters = getParameters(camera);
        return parameters == null ? null : parameters.flatten().replace(";", "\n");
    }


    // The supported-value getters return null when a feature is unsupported; an empty list lets
    // contains() simply return false.
    private static List<String> nonNullList(List<String> list) {
        return list == null
                ? Collections.<String>emptyList()
                : list;
    }

    // Unknown rotation constants fall through to 0, the same as ROTATION_0.
    private static int displayRotationToDegree(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }
}
