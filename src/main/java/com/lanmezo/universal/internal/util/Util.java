/*
 * Holds static helpers for an Android call UI: the calls' video and screenshare state decide which
 * video goes full screen, flags are kept in the call's extras, and there are helpers for intents,
 * toasts, device and network facts, and debug strings. The fullscreen checks share the screenshare
 * test, and canMainVideoConsumerGoThumbnail builds on videoConsumerToFullscreen. requestHangup and
 * hasRequestHangup share one boolean stored in the call parameters' extras Bundle, so any code
 * holding the same call sees the flag. Intent builders return null when no activity can handle the
 * intent.
 */
package com.lanmezo.universal.internal.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.UniversalFileProvider;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.internal.view.Size;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.VideoModule;

public class Util {
	/**
	 * Second-resolution timestamp used for camera file names, so two pictures taken within the
	 * same second get the same name.
	 */
	public static final SimpleDateFormat IMAGE_FILE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	private static final String TMP_DIR = "universal/tmp/";
	private static final String REQUEST_HANGUP_FLAG = "REQUEST_HANGUP";

	private static final int SUFFIX_LENGTH = 16;
	/**
	 * Alphabet of 62 characters (ten digits plus 26 lower- and 26 upper-case letters) used by
	 * safeSuffix.
	 */
	private static final char[] SUFFIX_CHARS = "0123456789azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN".toCharArray();
	/**
	 * Matches exactly SUFFIX_LENGTH ASCII letters or digits, so a suffix must have both the right
	 * length and only these characters to be kept.
	 */
	private static final Pattern SUFFIX_PATTERN = Pattern.compile("[a-zA-Z0-9]{" + SUFFIX_LENGTH + "}");

	/**
	 * Limits value to the range 0 to 1, e.g. 1.4 gives 1 and -0.2 gives 0.
	 */
	public static float clamp(float value) {
		return Math.min(1, Math.max(0, value));
	}

	/** @return A temporary file for a camera picture */
	private static File createCameraTmpFile(Context context) {
		// The directory lives under the app's private files directory; mkdirs is a no-op when it
		// already exists.
		final File tmpDir = new File(context.getFilesDir(), TMP_DIR);
		tmpDir.mkdirs();
		final File tmpFile = new File(tmpDir, IMAGE_FILE_FORMAT.format(new Date()) + ".jpg");
		// Makes the file writable by everyone, not just the owner, so the camera app that receives
		// its URI can write to it.
		tmpFile.setWritable(true, false);
		return tmpFile;
	}

	/** Responses whether the local user is sending a screen cast or not. */
	private static boolean isSendingScreencast(Call call) {
		// The mode is read from the call's extras, so it is null unless something stored
		// SCREENSHARE_MODE there.
		CallActivity.ScreenshareProducerMode mode = (CallActivity.ScreenshareProducerMode) call.parameters().extras().getSerializable("SCREENSHARE_MODE");
		return call.screenshare().isSending() && mode == CallActivity.ScreenshareProducerMode.SCREEN;
	}

	private static boolean isScreenshare(Call call, ScreenshareModule screenshare) {
		// Counts as screenshare when receiving one, or when sending one that is not the local
		// screen cast.
		return screenshare.isReceiving() || (screenshare.isSending() && !Util.isSendingScreencast(call));
	}

	/** Responses whether the main VideoConsumer to full screen or not. */
	public static boolean videoConsumerToFullscreen(Call call, Configuration configuration) {
		if (call == null) {
			return false;
		}
		// While a screenshare is shown, neither video goes full screen.
		if (isScreenshare(call, call.screenshare())) {
			return false;
		}
		final VideoModule video = call.video();
		// Receiving without sending leaves only the remote video, so it takes the full screen.
		if (video.isReceiving() && !video.isSending()) {
			return true;
		}
		final VideoModule.CameraSource cameraSource = call.parameters().cameraSource();
		// Without a known camera source the remote video stays full screen.
		if (cameraSource == null) {
			return true;
		}
		// When sending from the back camera or through a MyVideoProducerPlayerView producer, the
		// local video is the main one, so the remote video does not go full screen.
		return (
			(!video.isSending() || !cameraSource.isBack())
			&&
			!(video.producer() instanceof MyVideoProducerPlayerView)
		);
	}

	/** Responses whether the VideoProducer to full screen or not. */
	public static boolean videoProducerToFullscreen(Call call, Configuration configuration) {
		if (call == null) {
			return false;
		}
		if (isScreenshare(call, call.screenshare())) {
			return false;
		}
		final VideoModule video = call.video();
		// Sending without receiving leaves only the local video, so it takes the full screen.
		if (video.isSending() && !video.isReceiving()) {
			return true;
		}
		if (call.video().isSending()) {
			final VideoModule.CameraSource cameraSource = call.parameters().cameraSource();
			if (cameraSource == null) {
				return false;
			}
			// Mirrors videoConsumerToFullscreen: a back camera or a player-view producer gives the
			// local video the full screen.
			return cameraSource.isBack() || call.video().producer() instanceof MyVideoProducerPlayerView;
		}
		return false;
	}

	/** Responses whether the main VideoConsumer can go thumbnail or not. */
	public static boolean canMainVideoConsumerGoThumbnail(Call call, Configuration configuration) {
		// Only a conference call can move its main remote video into a thumbnail, and only when
		// that video is not already full screen.
		if (call == null || !call.isConference()) {
			return false;
		}
		return !videoConsumerToFullscreen(call, configuration);
	}

	public static void requestHangup(@NonNull Call call) {
		// Stored in the call's own extras, so the flag lasts as long as that call's parameters and
		// is read back by hasRequestHangup.
		call.parameters().extras().putBoolean(REQUEST_HANGUP_FLAG, true);
	}

	public static boolean hasRequestHangup(@NonNull Call call) {
		return call.parameters().extras().getBoolean(REQUEST_HANGUP_FLAG, false);
	}

	/** @return accepted suffix or a newly generated suffix. */
	public static String safeSuffix(String suffix) {
		// A null, empty or malformed suffix is replaced, e.g. "abc" (too short) gets a new random
		// suffix while a 16-character alphanumeric string is returned unchanged.
		if (!TextUtils.isEmpty(suffix) && SUFFIX_PATTERN.matcher(suffix).matches()) {
			return suffix;
		}
		final SecureRandom random = new SecureRandom();
		final StringBuilder builder = new StringBuilder(SUFFIX_LENGTH);
		for (int i = 0; i < SUFFIX_LENGTH; i++) {
			// Each of the 16 characters is drawn independently from SUFFIX_CHARS with a
			// SecureRandom index.
			builder.append(SUFFIX_CHARS[random.nextInt(SUFFIX_CHARS.length)]);
		}
		return builder.toString();
	}

	public static String printStackTrace(Throwable throwable) {
		final StringWriter stringWriter = new StringWriter();
		// Writes the full trace, including causes, into the in-memory writer and returns it as one
		// string.
		throwable.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

	public static String printStackTrace(StackTraceElement[] stackTrace) {
		final StringBuilder result = new StringBuilder();
		// Produces one line such as "a.B.run() c.D.call() ", with a trailing space after each
		// frame and no line numbers.
		for (StackTraceElement element : stackTrace) {
			result.append(element.getClassName());
			result.append('.');
			result.append(element.getMethodName());
			result.append("() ");
		}
		return result.toString();
	}

	public static boolean hasIcsMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasKitKatWatch() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
	}

	public static boolean hasNougat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	@SuppressWarnings("deprecation")
	public static boolean canDrawOverlays(Context context) {
		// On Marshmallow and later the overlay permission is a special setting queried through
		// Settings; on older versions the package permission check is used.
		return
			hasMarshmallow() ? Settings.canDrawOverlays(context) :
			context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isScreenOn(Context context) {
		final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20; older versions fall back to isScreenOn.
		return hasKitKatWatch() ? powerManager.isInteractive() : powerManager.isScreenOn();
	}

	private static String getActionToOpenDocument() {
		// OPEN_DOCUMENT exists from KitKat; older versions use GET_CONTENT.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT;
	}

	private static Intent validateIntent(Context context, Intent intent) {
		// Returns null when no installed activity can handle the intent, so every caller of the
		// create...Intent methods must check for null before starting it.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Trace.e("No Activity to resolve Intent " + intent.getAction());
			return null;
		}
		return intent;
	}

	@SuppressLint("NewApi")
	public static Intent createCameraIntent(Context context) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The application context is used only for locating the files directory, while the passed
		// context resolves the provider authority.
		final File tmpFile = createCameraTmpFile(context.getApplicationContext());
		// The file is exposed through the app's FileProvider, so the camera app gets a content URI
		// rather than a file path.
		final Uri uri = FileProvider.getUriForFile(context, UniversalFileProvider.getAuthority(context), tmpFile);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Grant flags apply to URIs in the intent's data or ClipData, so on these versions the
		// output URI is also put in the ClipData for the grant to cover it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			intent.setClipData(ClipData.newRawUri("", uri));
		}
		return validateIntent(context, intent);
	}

	public static Intent createPictureIntent(Context context) {
		final Intent intent = new Intent(getActionToOpenDocument());
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return validateIntent(context, intent);
	}

	public static Intent createVideoIntent(Context context) {
		final Intent intent = new Intent(getActionToOpenDocument());
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video/*");
		return validateIntent(context, intent);
	}

	public static void toast(Context context, int resId) {
		try {
			// Any exception, e.g. an unknown resource id, is swallowed so that no toast is shown
			// instead of crashing.
			toast(context, context.getText(resId));
		}
		catch (Exception exception) {
			// IGNORE
		}
	}

	public static void toast(Context context, int resId, Object... args) {
		try {
			toast(context, context.getString(resId, args));
		}
		catch (Exception exception) {
			// IGNORE
		}
	}

	public static void toast(Context context, CharSequence message) {
		// Null or empty text shows nothing.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static Size getScreenSize(WindowManager windowManager) {
		if (windowManager == null) {
			// A missing WindowManager yields -1 by -1 so callers can detect the unknown size.
			return new Size(-1, -1);
		}
		final DisplayMetrics metrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Real metrics include areas such as the navigation bar; before API 17 only the
			// app-usable size is available.
			windowManager.getDefaultDisplay().getRealMetrics(metrics);
		}
		else {
			windowManager.getDefaultDisplay().getMetrics(metrics);
		}
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}

	public static String networkCarrier(Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}

	@SuppressWarnings("deprecation")
	public static NetworkType networkType(Context context) {
		// Without ACCESS_NETWORK_STATE the type is reported as UNKNOWN rather than throwing.
		boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
		if (!hasPermission) {
			return NetworkType.UNKNOWN;
		}

		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return NetworkType.UNKNOWN;
		}
		switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// For mobile data the radio technology decides the generation, e.g. LTE gives
				// MOBILE_4G and EDGE gives MOBILE_2G; unlisted values give UNKNOWN.
				switch (telephonyManager.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_IWLAN:
						return NetworkType.MOBILE_4G;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						return NetworkType.MOBILE_3G;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_GSM:
						return NetworkType.MOBILE_2G;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					default:
						return NetworkType.UNKNOWN;
				}

			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_WIMAX:
			case ConnectivityManager.TYPE_ETHERNET:
				// Wi-Fi, WiMAX and Ethernet are all reported as WIFI.
				return NetworkType.WIFI;

			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
			case ConnectivityManager.TYPE_BLUETOOTH:
			case ConnectivityManager.TYPE_DUMMY:
			case ConnectivityManager.TYPE_VPN:
			default:
				return NetworkType.UNKNOWN;
		}
	}

	public static String deviceName() {
		final Locale locale = Locale.getDefault();
		// Avoids repeating the maker: with manufacturer "maker", model "Maker X1" gives "Maker X1"
		// while model "X1" gives "MAKER X1".
		return
			Build.MODEL.toLowerCase(locale).startsWith(Build.MANUFACTURER.toLowerCase(locale)) ?
			Build.MODEL :
			Build.MANUFACTURER.toUpperCase(locale) + " " + Build.MODEL;
	}

	public static String deviceType(Context context) {
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final DisplayMetrics displayMetrics;
		// Before API 17 the resource metrics are used; from then on the real display size is read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		else {
			displayMetrics = new DisplayMetrics();
			display.getRealMetrics(displayMetrics);
		}
		final int widthPixels = displayMetrics.widthPixels;
		final int heightPixels = displayMetrics.heightPixels;
		final float density = displayMetrics.density;
		// Smallest side in dp, e.g. 1080x1920 px at density 3 gives min(360, 640) = 360, which is
		// a "phone"; 600 dp or more gives "tablet".
		final float smallestWidthInDp = Math.min(widthPixels / density, heightPixels / density);
		if (smallestWidthInDp >= 720) {
			return "tablet";
		}
		if (smallestWidthInDp >= 600) {
			return "tablet";
		}
		return "phone";
	}


	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// A network that is still connecting also counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Accepts null and ignores IOException from close, while other runtime exceptions still
	 * propagate.
	 */
	public static void silentlyClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			}
			catch (IOException ioException) {
				// IGNORE
			}
		}
	}

	public static String bytes2size(long size) {
		// Zero and negative sizes print "0" without a unit.
		if (size <= 0) {
			return "0";
		}
		final String[] imperialSizes = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB"};
		// The unit index is the base-1024 logarithm rounded down, e.g. 1536 gives 1.06, so index 1
		// and "1.5 KB"; the largest long still lands on index 6, "EB".
		final int index = (int) (Math.log10(size) / Math.log10(1024));
		// Keeps at most one decimal and groups thousands, e.g. 1,023 B.
		final DecimalFormat dec = new DecimalFormat("#,##0.#");
		return dec.format(size / Math.pow(1024, index)) + ' ' + imperialSizes[index];
	}

	public static String bundleToString(Bundle bundle) {
		final StringBuilder builder = new StringBuilder("Bundle[");
		if (bundle == null) {
			builder.append("null");
		}
		else {
			boolean firstItem = true;
			// Output looks like "Bundle[a=1, b=[1, 2]]"; a null bundle gives "Bundle[null]".
			for (final String key : bundle.keySet()) {
				if (!firstItem) {
					builder.append(", ");
				}
				firstItem = false;
				builder.append(key);
				builder.append('=');
				final Object value = bundle.get(key);
				// Primitive and object arrays are expanded with Arrays.toString because their own
				// toString only shows type and hash.
				if (value instanceof int[]) {
					builder.append(Arrays.toString((int[]) value));
				}
				else if (value instanceof byte[]) {
					builder.append(Arrays.toString((byte[]) value));
				}
				else if (value instanceof boolean[]) {
					builder.append(Arrays.toString((boolean[]) value));
				}
				else if (value instanceof short[]) {
					builder.append(Arrays.toString((short[]) value));
				}
				else if (value instanceof long[]) {
					builder.append(Arrays.toString((long[]) value));
				}
				else if (value instanceof float[]) {
					builder.append(Arrays.toString((float[]) value));
				}
				else if (value instanceof double[]) {
					builder.append(Arrays.toString((double[]) value));
				}
				else if (value instanceof String[]) {
					builder.append(Arrays.toString((String[]) value));
				}
				else if (value instanceof CharSequence[]) {
					builder.append(Arrays.toString((CharSequence[]) value));
				}
				else if (value instanceof Parcelable[]) {
					builder.append(Arrays.toString((Parcelable[]) value));
				}
				else if (value instanceof Bundle) {
					// Nested bundles are printed recursively in the same format.
					builder.append(Util.bundleToString((Bundle) value));
				}
				else {
					builder.append(value);
				}
			}
		}
		return builder.append("]").toString();
	}

	public static void requestUsbCameraIfNeeded(Context context) {
		Log.d("USBCamera", "requestUsbCameraIfNeeded() called with: context = [" + context + "]");
		// Each early return skips the request: Universal not active, no current call, no local
		// video being sent, no USB camera, or permission already granted.
		if (!Universal.is(Universal.Status.ACTIVE)) {
			return;
		}
		final Call call = Rtcc.instance().call().get();
		if (call == null) {
			return;
		}
		if (!call.video().isSending()) {
			// No local video is being sent.
			return;
		}
		final Device device = DeviceManager.instance(context).getDevice();
		if (device == null || device.hasPermission()) {
			// No USB camera, or permission already granted.
			return;
		}
		Log.d("USBCamera", "requestUsbCameraIfNeeded: requestPermission");
		// Asks the user for USB permission only when a local video is being sent with a USB camera
		// that lacks it.
		device.requestPermission();
	}

	/**
	 * Network class returned by networkType; value is the text label, empty for UNKNOWN.
	 */
	public enum NetworkType {
		/** NetworkType not defined. */
		UNKNOWN(""),
		/** 2G gsm */
		MOBILE_2G("2G"),
		/** 3G umts */
		MOBILE_3G("3G"),
		/** 4G lte */
		MOBILE_4G("4G"),
		/** wifi */
		WIFI("wifi");

		public final String value;

		NetworkType(String value) {
			this.value = value;
		}
	}
}
