/*
 * Static helpers for Android UI work: tinting drawables, showing and hiding the soft keyboard,
 * keeping the screen on, reading the screen size class, fixing or releasing an activity's
 * requested orientation, checking overlay permission, converting between dp and px, and decoding
 * downsampled bitmaps. The class holds no state, and most methods stand alone. extractThumbnail is
 * the one chain: it reads the image bounds first, passes them to calculateInSampleSize, and then
 * decodes at the reduced size.
 */
package com.lanmezo.universal.internal.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanmezo.universal.util.Util;

import java.io.File;

public final class Ui {

	public static Drawable getColoredDrawable(Context context, int drawableId, int colorRes) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// A LightingColorFilter with an add value of 0 multiplies each channel by the chosen
		// color, so white areas take the full color and black areas stay black.
		ColorFilter filter = new LightingColorFilter(context.getResources().getColor(colorRes), 0);
		if (drawable != null) {
			// mutate() gives this drawable its own state, so the tint does not spread to other
			// drawables loaded from the same resource.
			drawable.mutate().setColorFilter(filter);
		}
		return drawable;
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		Configuration config = view.getContext().getResources().getConfiguration();
		// The soft keyboard is requested only when no hardware keyboard is exposed, and with a
		// physical keyboard the call is skipped. SHOW_IMPLICIT lets the system decline the
		// request.
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void setKeepScreenOn(Window window, boolean keepScreenOn) {
		// A null window is ignored rather than throwing.
		if (window == null) {
			return;
		}
		if (keepScreenOn) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Whether the screen layout size is at least large.
	 *
	 * @return {@code true} if large screen.
	 */
	public static boolean isLargeScreen(Context context) {
		// The mask isolates the size bits, and the size constants ascend (small, normal, large,
		// xlarge), so >= matches both large and xlarge.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Lock device orientation. Suitable for supported SDK levels.
	 *
	 * @param activity    activity.
	 * @param orientation orientation.
	 */
	@SuppressWarnings("deprecation")
	public static void lockOrientation(Activity activity, int orientation) {

		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Lock device orientation. Suitable for supported SDK levels.
	 *
	 * @param activity activity.
	 */
	@SuppressWarnings("deprecation")
	public static void lockOrientation(Activity activity) {
		int orientation;
		// From KitKat on, SCREEN_ORIENTATION_LOCKED freezes whatever orientation is current, so
		// nothing needs computing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
			activity.setRequestedOrientation(orientation);
			return;
		}

		// On older releases the concrete orientation is derived from the display rotation combined
		// with the display's aspect.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics includes system decoration areas. Before API 17 only getMetrics is
		// available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}

		// Rotation is relative to the device's natural orientation, so width versus height decides
		// the result. For example, a phone at ROTATION_0 has width <= height and gives PORTRAIT,
		// while a landscape-natural tablet at ROTATION_0 has width > height and gives LANDSCAPE.
		switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				if (metrics.widthPixels <= metrics.heightPixels) {
					switch (rotation) {
						case Surface.ROTATION_0:
							orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						default:
							orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;
					}
				} else {
					switch (rotation) {
						case Surface.ROTATION_0:
							orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						default:
							orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;
					}
				}
				break;

			// Covers ROTATION_90 and ROTATION_270. Here a tall display means the natural
			// orientation is landscape. Traced: a tall display at 90 gives REVERSE_PORTRAIT, and a
			// wide display at 270 gives REVERSE_LANDSCAPE.
			default:
				if (metrics.widthPixels <= metrics.heightPixels) {
					switch (rotation) {
						case Surface.ROTATION_90:
							orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;
						default:
							orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
					}
				} else {
					switch (rotation) {
						case Surface.ROTATION_90:
							orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						default:
							orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;
					}
				}
				break;
		}

		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Unlock device orientation. Suitable for supported SDK levels.
	 *
	 * @param activity activity.
	 */
	public static void unlockOrientation(Activity activity) {
		// UNSPECIFIED hands the orientation choice back to the system, undoing either
		// lockOrientation overload.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Set activity requested orientation.
	 *
	 * @param activity activity.
	 */
	public static void requestOrientation(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Determine if the user has the required permission to be able to draw overlay contents.
	 *
	 * @param context context.
	 * @return {@code true} is drawing overlay content is allowed.
	 */
	public static boolean canDrawOverlays(Context context) {
		// From API 23 overlay access is granted through a settings screen and is queried with
		// Settings.canDrawOverlays. Earlier releases check whether the manifest permission was
		// granted.
		if(Util.hasMarshmallow()) {
			return Settings.canDrawOverlays(context);
		}
		return context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static float dp2px(float dp, Resources resources) {
		// 160 dpi is the baseline at which 1 dp equals 1 px. At 480 dpi, 10 dp becomes 30 px.
		// densityDpi is the density bucket, not the exact physical density.
		float px = dp * resources.getDisplayMetrics().densityDpi / 160f;
		return px;
	}

	public static float px2dp(float px, Resources resources) {
		// Inverse of dp2px: 30 px at 480 dpi gives 10 dp.
		float dp = px / (resources.getDisplayMetrics().densityDpi / 160f);
		return dp;
	}

	/**
	 * Expects options filled by a bounds-only decode. It returns the largest power of two that
	 * keeps both decoded sides at least the requested size. For 4000x3000 with 500x500 requested,
	 * the halves are 2000x1500. The loop goes 1→2→4 and stops when 1500/4=375 < 500, so the result
	 * is 4 and the decode is 1000x750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}


	public static Bitmap extractThumbnail(File file, int thumbWidth, int thumbHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel and has no alpha channel, which halves memory
			// compared with ARGB_8888.
			options.inMutable = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// The first pass only fills outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = calculateInSampleSize(options, thumbWidth, thumbHeight);
			// This flag must be cleared, or the second decode would also return no bitmap.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
		}
		// Any exception yields null, as does decodeFile itself when the file cannot be decoded.
		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void enableJumpcutRotationAnimation(Window window) {
		// The rotationAnimation field exists only from API 18, so older releases leave the window
		// untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
			// The edited attributes take effect only once they are written back with
			// setAttributes.
			window.setAttributes(params);
		}
	}
}
