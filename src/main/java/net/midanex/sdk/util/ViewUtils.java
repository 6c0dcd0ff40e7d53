/*
 * Static helpers for sizing and placing video inside Android views. The measure helpers turn
 * MeasureSpecs plus an aspect ratio, preview size or video profile into a Dimension.
 * applyScalingTo places a source frame inside a destination as a RectF, and the remap methods
 * convert points between such a rect and coordinates normalized to 0..1, so a rect from
 * applyScalingTo can be passed straight to them. The remaining methods turn view ids, motion
 * actions and measure modes into strings for logs.
 */
package net.midanex.sdk.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import net.midanex.sdk.VideoModule;

@SuppressWarnings("unused")
public class ViewUtils {

    /**
     * Mutable width/height pair; the measureWith methods overwrite one supplied by the caller,
     * while getMeasuredDimension returns a new one.
     */
    public static class Dimension {
        public int width;
        public int height;

        public Dimension() {
        }

        public Dimension(int w, int h) {
            width = w;
            height = h;
        }

        public void set(int w, int h) {
            width = w;
            height = h;
        }
    }

    /**
     * Keeps EXACTLY sizes, derives the other side from the aspect ratio and caps it by an AT_MOST
     * size. For example, width EXACTLY 1080 and height AT_MOST 1000 at 16:9 gives height
     * round(1080*9/16)=608, under 1000, so the result is 1080x608.
     */
    public static ViewUtils.Dimension getMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec,
                                                           float aspectRatioWidth, float aspectRatioHeight) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
            height = heightSize;
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
            height = Math.round(width * aspectRatioHeight / aspectRatioWidth);
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
            width = Math.round(height * aspectRatioWidth / aspectRatioHeight);
            if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        } else if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
            // Takes the smaller of the two scale factors so the box fits both limits: 1000x1000 at
            // 16:9 gives s=62.5 and a 1000x563 result.
            float s = Math.min(widthSize / aspectRatioWidth, heightSize / aspectRatioHeight);
            width = Math.round(aspectRatioWidth * s);
            height = Math.round(aspectRatioHeight * s);
        } else {
            width = (int) aspectRatioWidth;
            height = (int) aspectRatioHeight;
        }
        return new ViewUtils.Dimension(width, height);
    }

    public static void applyScalingTo(ScaleType scaleType, RectF targetRect,
                                      float srcWidth, float srcHeight, float dstWidth, float dstHeight) {
        // A zero size on either side leaves nothing to place, so the rect is emptied rather than
        // dividing by zero.
        if (srcWidth == 0 || srcHeight == 0 || dstWidth == 0 || dstHeight == 0) {
            targetRect.setEmpty();
            return;
        }

        float scaleX, scaleY;
        float k;
        switch (scaleType) {
            case FIT:
            case CROP:
                // FIT takes the smaller factor so the whole frame shows inside the destination;
                // CROP takes the larger so the destination is covered and edges spill outside.
                // With src 640x480 and dst 1080x1920, FIT gives k=1.6875, a 1080x810 frame from
                // top 555 to 1365, and CROP gives k=4, 2560x1920 with left -740 and right 1820.
                scaleX = dstWidth / srcWidth;
                scaleY = dstHeight / srcHeight;
                k = scaleType == ScaleType.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
                // From here on, scaleX and scaleY hold the scaled frame's width and height, which
                // are then centered in the destination.
                scaleX = srcWidth * k;
                scaleY = srcHeight * k;
                targetRect.left = Math.round((dstWidth - scaleX) * 0.5);
                targetRect.top = Math.round((dstHeight - scaleY) * 0.5);
                targetRect.right = Math.round((dstWidth + scaleX) * 0.5);
                targetRect.bottom = Math.round((dstHeight + scaleY) * 0.5);
                break;
            case FILL:
                // FILL stretches to the whole destination, ignoring the source aspect ratio.
                targetRect.left = 0;
                targetRect.top = 0;
                targetRect.right = dstWidth;
                targetRect.bottom = dstHeight;
                break;
        }
    }

    /**
     * Turns a view-local point into 0..1 fractions of videoRect, clamped so points outside the
     * video land on its nearest edge; a rect with zero width or height yields -1 in both slots.
     * With the FIT rect above, y=960 gives (960-555)/810=0.5.
     */
    public static void remapLocalCoordinates(float[] targetXY, float x, float y, RectF videoRect) {
        if (targetXY == null || targetXY.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        float w = videoRect.width();
        float h = videoRect.height();
        if (w == 0 || h == 0) {
            targetXY[0] = targetXY[1] = -1f;
            return;
        }

        targetXY[0] = Math.max(0, Math.min(
                1, (x - videoRect.left) / w));
        targetXY[1] = Math.max(0, Math.min(
                1, (y - videoRect.top) / h));
    }

    /**
     * Inverse of remapLocalCoordinates but without clamping: (0.5, 0.5) on the FIT rect above maps
     * back to (540, 960).
     */
    public static void remapRemoteCoordinates(float[] targetXY, float normX, float normY, RectF videoRect) {
        if (targetXY == null || targetXY.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }
        targetXY[0] = videoRect.left + normX * videoRect.width();
        targetXY[1] = videoRect.top + normY * videoRect.height();
    }

    /**
     * Same mapping into the video's own pixel space with its origin at 0,0, so (0.5, 0.5) on
     * 640x480 gives (320, 240).
     */
    public static void remapRemoteCoordinates(float[] targetXY, float normX, float normY, int videoWidth, int videoHeight) {
        if (targetXY == null || targetXY.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }
        targetXY[0] = normX * videoWidth;
        targetXY[1] = normY * videoHeight;
    }

    /**
     * Builds "package:type/entry" from the view's resource id, labeling app ids (top byte 0x7f)
     * and framework ids (0x01) without a lookup. Views without an id, or whose id the resources
     * cannot resolve, fall back to the class name, "@" and the hex hash code.
     */
    public static String whoami(View view) {
        int id = view.getId();
        StringBuilder sb = new StringBuilder();
        if (id != View.NO_ID) {
            Resources resources = view.getResources();
            String name;
            try {
                switch (id & 0xFF000000) {
                    case 0x7f000000:
                        name = "app";
                        break;
                    case 0x01000000:
                        name = "android";
                        break;
                    default:
                        name = resources.getResourcePackageName(id);
                }
                String type = resources.getResourceTypeName(id);
                String entry = resources.getResourceEntryName(id);
                return sb.append(name).append(":").append(type).append("/").append(entry).toString();
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return sb.append(view.getClass().getName())
                 .append("@")
                 .append(Integer.toHexString(view.hashCode()))
                 .toString();
    }

    /**
     * The cases follow MotionEvent's action constants.
     */
    public static String motionEventActionToString(int ev) {
        switch (ev) {
            case 0x0:
                return "ACTION_DOWN";
            case 0x1:
                return "ACTION_UP";
            case 0x2:
                return "ACTION_MOVE";
            case 0x3:
                return "ACTION_CANCEL";
            case 0x4:
                return "ACTION_OUTSIDE";
            case 0x7:
                return "ACTION_HOVER_MOVE";
            case 0x8:
                return "ACTION_SCROLL";
            case 0x9:
                return "ACTION_HOVER_ENTER";
            case 0xA:
                return "ACTION_HOVER_EXIT";
            default:
                // Masked actions carry the pointer index in bits 8 to 15 and the action in the low
                // byte, so 0x105 reads as ACTION_POINTER_DOWN(1); any other unknown value is
                // printed as its decimal number.
                int pointerIdx = (ev & 0xFF00) >> 8;
                switch (ev & 0xFF) {
                    case 0x5:
                        return "ACTION_POINTER_DOWN(" + pointerIdx + ")";
                    case 0x6:
                        return "ACTION_POINTER_UP(" + pointerIdx + ")";
                    default:
                        return Integer.toString(ev);
                }
        }
    }

    /**
     * Expects a mode as returned by MeasureSpec.getMode, not a whole spec; anything else is
     * printed as a number.
     */
    public static String measureSpecModeToString(int mode) {
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return "EXACTLY";
            case View.MeasureSpec.UNSPECIFIED:
                return "UNSPECIFIED";
            case View.MeasureSpec.AT_MOST:
                return "AT_MOST";
            default:
                return Integer.toString(mode);
        }
    }

    /**
     * Ignores the spec modes and scales the preview size by the smaller ratio so it fits inside
     * the spec sizes: 640x480 into 1080x1920 gives 1.6875 and 1080x810.
     */
    public static void measureWithPreviewSize(Dimension targetDims, Point previewSize,
                                              int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int videoWidth = previewSize.x;
        int videoHeight = previewSize.y;
        float widthScale = widthSize / (float) videoWidth;
        float heightScale = heightSize / (float) videoHeight;
        float scale = Math.min(widthScale, heightScale);
        targetDims.set(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    public static void measureWithVideoProfile(Dimension targetDims, VideoModule.Profile videoProfile,
                                               int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // A container narrower than it is tall uses the profile's low value as width and high as
        // height, otherwise the reverse, so equal sizes count as landscape. With low 480, high 640
        // and a 1080x1920 container this gives 480x640, scale 2.25 and 1080x1440.
        final int videoWidth = widthSize < heightSize ? videoProfile.low : videoProfile.high;
        final int videoHeight = widthSize < heightSize ? videoProfile.high : videoProfile.low;
        float widthScale = widthSize / (float) videoWidth;
        float heightScale = heightSize / (float) videoHeight;
        float scale = Math.min(widthScale, heightScale);
        targetDims.set(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    /**
     * Copies the spec sizes as they are, ignoring both modes.
     */
    public static void measureWithSpecs(Dimension targetDims, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        targetDims.set(widthSize, heightSize);
    }
}
