/*
 * Static Android helpers: they filter UID input, read device, app, screen and network facts from
 * platform services, and format OkHttp requests and responses as debug text. They also check the
 * APK's native libraries for each ABI and build an error message when the native library fails to
 * load. The methods share no state except the default `SharedPreferences` key `"ID"`, which only
 * `installId` reads and writes. `printVersion` and `detectMissingNativeLibsFromAbi` both turn a
 * header and rows into a table through `FlipTable.of` before logging it.
 */
package net.midanex.sdk.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.midanex.sdk.BuildConfig;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public final class Utils {

  /**
   * Utils has only static methods, so it is never instantiated.
   */
  private Utils() {
  }

  /**
   * Removes duplicates and ensures all uids passed in are valid ones
   */
  public static String[] consolidateUidInput(String[] uids, Logger logger) {
    // A null array returns null, not an empty array, so callers must check for both.
    if (uids == null) { return null; }

    // The HashSet drops duplicates and does not keep input order; for example, {"a","b","a"} comes
    // back as two elements in no fixed order.
    final Set<String> toConnect = new HashSet<>();
    // Filter out and log an error for any invalid uid
    for (final String uid: uids) {
      if (Input.UID.isValid(uid)) {
        toConnect.add(uid);
      } else {
        // The logger is only used when an invalid uid appears, and bad entries are logged and
        // skipped rather than thrown.
        logger.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
      }
    }

    // The result is an empty array when every uid is invalid.
    return toConnect.toArray(new String[toConnect.size()]);
  }

  public static boolean isVarargsNullOrEmpty(String... obj) {
    // True for a null array, a zero-length array, or exactly one null element; for example,
    // passing (String) null gives [null], which is true, while two nulls give false.
    return (obj == null || obj.length == 0) || (obj.length == 1 && obj[0] == null);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Others
  ///////////////////////////////////////////////////////////////////////////

  public static void printVersion() {
    final String[] header = new String[]{"Rtcc", " \u00a9 2017 Example Corp "};
    final String[][] data = new String[][]{
        {"Type", BuildConfig.BUILD_TYPE},
        {"Version", BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_BUILD + ")"},
        {"Code", String.valueOf(BuildConfig.VERSION_CODE)},
        {"Date", BuildConfig.BUILD_DATE},
        {"Git", "#" + BuildConfig.GIT_SHA}
    };

    // The result is logged after a leading newline so the table starts on its own line below the
    // log tag.
    final String table = FlipTable.of(header, data);
    Log.i("Rtcc", '\n' + table);
  }

  public static String os() {
    return Build.VERSION.RELEASE;
  }

  public static int api() {
    return Build.VERSION.SDK_INT;
  }

  public static String hardware() {
    return Utils.deviceName();
  }

  public static String version(Context context) {
    // SDK version and commit | SDK build number | app version name : app version code
    return BuildConfig.VERSION_NAME + ":" + BuildConfig.GIT_SHA + "|" + BuildConfig.VERSION_MUCL + "|" + Utils.appVersionName(context) + ":" + Utils.appVersionCode(context);
  }

  public static String deviceName() {
    final String manufacturer = Build.MANUFACTURER;
    final String model = Build.MODEL;
    // `startsWith` is case-sensitive: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
    // but manufacturer "acme" with model "X1" gives "Acme X1".
    if (model.startsWith(manufacturer)) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  public static String capitalize(String s) {
    // Null or empty input gives "" instead of throwing.
    if (s == null || s.length() == 0) {
      return "";
    }
    final char first = s.charAt(0);
    // Only the first character is changed, so "pixel" becomes "Pixel" and "iPhone" becomes
    // "IPhone".
    if (Character.isUpperCase(first)) {
      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }

  public static String packageName(Context context) {
    return context.getPackageName();
  }

  public static String appVersion(Context context) {
    // For example, "1.0-7", or "?-?" when package info cannot be read.
    return appVersionName(context) + "-" + appVersionCode(context);
  }

  public static String appVersionCode(Context context) {
    String versionNumber;
    final String packageName = context.getPackageName();
    try {
      final PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
      versionNumber = Integer.toString(pinfo.versionCode);
    } catch (Exception e) {
      versionNumber = "?";
      Log.w("PackageManager", "Failed to get version code.", e);
    }
    return versionNumber;
  }

  public static String appVersionName(Context context) {
    String versionNumber;
    final String packageName = context.getPackageName();
    try {
      final PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
      versionNumber = pinfo.versionName;
    } catch (Exception e) {
      versionNumber = "?";
      Log.w("PackageManager", "Failed to get version number.", e);
    }
    return versionNumber;
  }

  public static String getLocalIp(Logger logger) {
    // Only the last IPv4 address seen on a matching interface is kept for each kind.
    Inet4Address wlan = null;
    Inet4Address mobile = null;
    try {
      final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        final NetworkInterface i = interfaces.nextElement();
        final String name = i.getName();
        // Interfaces without a name are skipped, since the kind is chosen from the name prefix.
        if (TextUtils.isEmpty(name)) {
          continue;
        }

        final Enumeration<InetAddress> inet = i.getInetAddresses();
        while (inet.hasMoreElements()) {
          final InetAddress a = inet.nextElement();
          // IPv6 addresses are ignored.
          if (a instanceof Inet4Address) {
            if (name.startsWith("wlan")) {
              wlan = (Inet4Address) a;
            } else if (name.startsWith("rmnet")) {
              mobile = (Inet4Address) a;
            }
          }
        }
      }
    } catch (SocketException e) {
      // On a socket error the loop stops, and any address already found is still used below.
      logger.e("getLocalIp()", e);
    }

    // A "wlan" address wins over an "rmnet" one, and the loopback address is returned when neither
    // was found.
    if (wlan != null) {
      return wlan.getHostAddress();
    } else if (mobile != null) {
      return mobile.getHostAddress();
    } else {
      // Last resort
      return "127.0.0.1";
    }
  }

  /**
   * Get an ID unique to this application installation (≠ unique to device!)
   */
  public static int installId(Context context) {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // -1 is the default when no ID is stored, which forces the random branch below.
    int id = prefs.getInt("ID", -1);
    // Any stored value outside [0, 46655] is replaced, so the returned ID is always in that range.
    if (id < 0 || id >= 46656) {
      // Not provisioned yet or out of range
      final SecureRandom rand = new SecureRandom();
      id = rand.nextInt(46656);
      // `apply()` writes in the background, so the new ID is returned at once, before it is surely
      // on disk.
      prefs.edit().putInt("ID", id).apply();
    }
    return id;
  }

  public static int findDeviceType(Context context) {
    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final Display display = wm.getDefaultDisplay();
    DisplayMetrics dm;
    // Before API 17 the metrics come from resources, not from `getRealMetrics`, and `display` is
    // only used in the other branch.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // Display.getRealMetrics() is not available before API level 17
      dm = context.getResources().getDisplayMetrics();
    } else {
      dm = new DisplayMetrics();
      display.getRealMetrics(dm);
    }
    final int width = dm.widthPixels; // in pixels
    final int height = dm.heightPixels;
    final float density = dm.density;
    // Smallest side in dp, e.g. 1080x1920 px at density 3.0 gives min(360, 640) = 360, which falls
    // to APHONE.
    final float smallestWidth = Math.min(width / density, height / density); // smallest screen width in dp

    // Both upper branches return `APAD`, so in effect the cut-off is 600 dp: 600 gives `APAD` and
    // 599.5 gives `APHONE`.
    if (smallestWidth >= 720) {
      // Tablets
      return Constants.DeviceType.APAD;
    } else if (smallestWidth >= 600) {
      // Large mobiles
      return Constants.DeviceType.APAD;
    } else {
      // Mobiles
      return Constants.DeviceType.APHONE;
    }
  }

  public static void debugProxy() {
    // Asks the default `ProxySelector` which proxies it would use for a fixed HTTPS URI, then
    // writes one line per proxy.
    final List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("https://www.google.com"));

    final StringBuilder sb = new StringBuilder();
    for (final Proxy proxy: proxies) {
      final SocketAddress addr = proxy.address();
      // A proxy with a null address is written as a direct connection.
      if (addr == null) {
        sb.append("Direct connection\n");
      } else {
        sb.append(proxy.toString());
        if (addr instanceof InetSocketAddress) {
          final InetSocketAddress inetAddr = (InetSocketAddress) addr;
          sb.append(' ');
          sb.append(inetAddr.getHostName());
          sb.append(':');
          sb.append(inetAddr.getPort());

          // An unresolved address has no IP, so only the host and port are written for it.
          if (inetAddr.isUnresolved()) {
            sb.append(" [unresolved]");
          } else {
            final InetAddress iaddr = inetAddr.getAddress();
            sb.append(" [");
            sb.append(iaddr.getHostAddress());
            sb.append(']');
          }
        }
        sb.append('\n');
      }
    }
    Log.d("ProxyDebug", sb.toString());
  }

  public static String networkCarrier(Context context) {
    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Note: that this value may become unreliable while in CDMA/EVDO roaming (may return an empty string in this case)
    return telephonyManager.getNetworkOperatorName();
  }

  public static NetworkType networkType(Context context) {
    // Checks the permission for the own process first; without it the result is `UNKNOWN`, and
    // `ConnectivityManager` is not queried.
    final boolean hasPermission = context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    if (!hasPermission) {
      return NetworkType.UNKNOWN;
    }

    final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    // No active network, or one that is not connected, gives `UNKNOWN`.
    final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
    if (isConnected) {
      final int type = activeNetwork.getType();
      switch (type) {
        // Wi-Fi, WiMAX and type 9 are all reported as `WIFI`.
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_WIMAX:
        case 9: // ConnectivityManager.TYPE_ETHERNET
          return NetworkType.WIFI;
        case ConnectivityManager.TYPE_MOBILE:
          final TelephonyManager tm;
          tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          // Mobile connections are sorted into 2G, 3G or 4G by the telephony subtype; any subtype
          // not listed falls to `UNKNOWN`.
          switch (tm.getNetworkType()) {
            // 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case 11: // TelephonyManager.NETWORK_TYPE_IDEN
            case 16: // TelephonyManager.NETWORK_TYPE_GSM
              return NetworkType.MOBILE_2G;

            // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
            case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
            case 17: // TelephonyManager.NETWORK_TYPE_TD_SCDMA
              return NetworkType.MOBILE_3G;

            // 4G
            case 13: // TelephonyManager.NETWORK_TYPE_LTE
            case 18: // TelephonyManager.NETWORK_TYPE_IWLAN
            case 19: // TelephonyManager.NETWORK_TYPE_LTE_CA
              return NetworkType.MOBILE_4G;

            default:
              return NetworkType.UNKNOWN;
          }

        default:
          return NetworkType.UNKNOWN;
      }

    } else {
      return NetworkType.UNKNOWN;
    }
  }

  public static boolean hasSystemFeature(Context context, String feature) {
    return context.getPackageManager().hasSystemFeature(feature);
  }

  public static String dumpRequest(Request request) {
    final RequestBody requestBody = request.body();

    // The body is read into a string through a rebuilt copy of the request; if reading fails, the
    // stack trace text stands in for the body.
    final String body = requestBodyToString(request);

    return "Request:" +
        "\n\tmethod=" + request.method() +
        "\n\turl=" + request.url() +
        "\n\theaders=" + request.headers().toString() +
        "\n\tcontentType=" + (requestBody != null ? requestBody.contentType() : null) +
        "\n\tbody=" + body +
        "\n\ttag=" + (request.tag() != request ? request.tag() : null);
  }

  public static String dumpResponse(Response response) {
    String body = null;
    try {
      // `peekBody` reads at most 500000 bytes without using up the response's own body, so the
      // caller can still read it; longer bodies are cut off at that limit.
      final ResponseBody peekBody = response.peekBody(500000);
      body = peekBody.string();
      peekBody.close();
    } catch (IOException e) {
    }

    return "Response:" +
        "\n\tprotocol=" + response.protocol() +
        "\n\tcode=" + response.code() +
        "\n\tmessage=" + response.message() +
        "\n\turl=" + response.request().url() +
        "\n\tbody=" + body;
  }

  private static String requestBodyToString(Request request) {
    Buffer buffer = null;
    try {
      final Request copy = request.newBuilder().build();
      final RequestBody body = copy.body();
      // A request without a body gives null.
      if (body == null) { return null; }

      buffer = new Buffer();
      // The body is written into an in-memory okio `Buffer` and decoded as UTF-8.
      body.writeTo(buffer);
      return buffer.readUtf8();
    } catch (IOException e) {
      return Utils.printStackTrace(e);
    } finally {
      if (buffer != null) {
        // The buffer is closed in `finally`, so it is released on both success and failure.
        buffer.close();
      }
    }
  }

  public static String printStackTrace(Throwable t) {
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    // The trace goes into a `StringWriter` so it can be returned as text instead of printed.
    t.printStackTrace(pw);
    return sw.toString();
  }

  public static void detectMissingNativeLibsFromAbi(Context context) {
    final ZipFile f;
    try {
      // The APK at `sourceDir` is opened as a zip; if it cannot be opened, the check is skipped
      // without logging.
      f = new ZipFile(context.getApplicationInfo().sourceDir);
    } catch (IOException e) {
      return;
    }

    final Set<String> missingLibsPerAbi = new HashSet<>();
    final Map<String, Set<String>> libsPerAbi = new HashMap<>();
    try {
      final Enumeration<? extends ZipEntry> entries = f.entries();
      while (entries.hasMoreElements()) {
        final ZipEntry e = entries.nextElement();
        // For example, "lib/arm64-v8a/libfoo.so" adds "libfoo.so" under ABI "arm64-v8a"; an entry
        // sitting directly under "lib/" is grouped under ABI "lib".
        if (e.getName().startsWith("lib/")) {
          final File file = new File(e.getName());
          final String abi = file.getParentFile().getName();
          if (!libsPerAbi.containsKey(abi)) {
            libsPerAbi.put(abi, new HashSet<String>());
          }
          final String libname = file.getName();
          libsPerAbi.get(abi).add(libname);
          // `missingLibsPerAbi` collects every library name found under any ABI.
          missingLibsPerAbi.add(libname);
        }
      }
    } finally {
      try {
        // The zip is closed in `finally`, and close errors are ignored.
        f.close();
      } catch (IOException ignored) {
      }
    }

    // Detect missing libs per abi
    if (new HashSet<>(libsPerAbi.values()).size() > 1) {
      // ABIs are sorted by name so the table rows come out in a fixed order.
      final TreeSet<String> abis = new TreeSet<>(libsPerAbi.keySet());
      final String[][] data = new String[abis.size()][];
      int i = 0;
      for (final String abi: abis) {
        final TreeSet<String> lst = new TreeSet<>(libsPerAbi.get(abi));

        final List<String> sortedMissingLibsPerAbi = new ArrayList<>(missingLibsPerAbi);
        // What an ABI lacks is the union minus its own libraries; in the example above, x86 lacks
        // [b] and arm64 lacks [].
        sortedMissingLibsPerAbi.removeAll(lst);
        Collections.sort(sortedMissingLibsPerAbi);
        data[i] = new String[]{ abi, lst.toString(), sortedMissingLibsPerAbi.toString() };
        ++i;
      }

      final String[] header = { "ABI", "Libs packaged in apk", "Libs missing" };

      final String warn = "Some libraries are missing from supported ABIs!" + '\n' + FlipTable.of(header, data);

      Logger.ENGINE.w(warn);
    }
  }

  /**
   * Builds the exception and returns it without throwing, so the caller must throw it.
   */
  public static RuntimeException throwAbiIncompatibilityError(Context context, UnsatisfiedLinkError e) {
    final String path = context.getApplicationInfo().nativeLibraryDir;
    final File file = new File(path);
    final String bucketError = "Unable to load Rtcc native library [libRtcc.so] from [" + path + "]";

    final StringBuilder sb = new StringBuilder(bucketError);
    sb.append('\n');

    final String[] list = file.list();

    sb.append("Bucket [");
    sb.append(file.getName());
    sb.append("] is ");
    // `File.list()` gives null when the directory is absent or cannot be read, and that case is
    // reported as "empty".
    if (list == null) {
      sb.append("empty");
    } else {
      sb.append("forced by ");
      sb.append(Arrays.toString(list));
    }

    // Check for other abis
    final File[] libs = file.getParentFile().listFiles();
    // Sibling directories are listed only when there is more than one, each with its file list; an
    // unreadable one shows as "null".
    if (libs != null && libs.length > 1) {
      sb.append("\nAvailable ABI buckets: [");
      for (int i = 0; i < libs.length; i++) {
        final File f = libs[i];
        sb.append(f.getName());
        sb.append(" -> ");
        sb.append(Arrays.toString(f.list()));
        if (i < libs.length - 1) {
          sb.append(", ");
        }
      }
      sb.append("]");
    }

    sb.append("\nPlease consider ABI filtering solutions: [packagingOptions], [APK splits] or [abiFilters]");

    final RuntimeException ex = RtccExceptions.newRuntimeException(sb.toString());
    // The original `UnsatisfiedLinkError` is attached as the cause so its stack trace is kept.
    ex.initCause(e);
    return ex;
  }

  /**
   * The network kinds that `networkType` returns, each with a short text label.
   */
  public enum NetworkType {

    UNKNOWN(""),
    MOBILE_2G("2G"),
    MOBILE_3G("3G"),
    MOBILE_4G("4G"),
    WIFI("wifi");

    /**
     * The label for each constant; for example, `MOBILE_3G` has "3G" and `WIFI` has "wifi".
     */
    public final String value;

    NetworkType(String value) {
      this.value = value;
    }

  }

}
