package com.lanmezo.universal.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.lanmezo.universal.R;

/**
 * Public helpers of the Universal SDK: argument checks, application info, platform levels.
 */
public final class Util {

    private Util() {
    }

    /**
     * @throws NullPointerException naming the argument when it is null.
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException("[" + name + "] must not be null");
        }
        return reference;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void copyToClipboard(@NonNull Context context, @Nullable CharSequence text) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(getApplicationName(context), text));
        }
    }

    /**
     * Reads the activity class named by the application's meta-data under the given key.
     *
     * @return the class, or null when the key is absent or names no loadable class.
     */
    @Nullable
    public static Class<?> extractActivityClassFromMetaData(@NonNull Context context, @NonNull String key) {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            final String className = metaData != null ? metaData.getString(key) : null;
            if (className == null || className.isEmpty()) {
                return null;
            }
            final String name = className.startsWith(".") ? context.getPackageName() + className : className;
            final Class<?> cls = Class.forName(name);
            return Activity.class.isAssignableFrom(cls) ? cls : null;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Trace.w("extractActivityClassFromMetaData(" + key + ") " + e);
            return null;
        }
    }

    public static String getApplicationName(@NonNull Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        final CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }

    @Nullable
    public static String getApplicationVersionName(@NonNull Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getApplicationVersionCode(@NonNull Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    @Nullable
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application's icon drawn into a bitmap, e.g. for a notification's large icon.
     */
    @Nullable
    public static Bitmap getApplicationBitmapIcon(@NonNull Context context) {
        final Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The icon of the Universal dialogs: the video chat icon.
     */
    @Nullable
    public static Drawable getUniversalDrawableIcon(@NonNull Context context) {
        return ContextCompat.getDrawable(context, R.drawable.universal_ic_voice_chat_24dp);
    }

    /**
     * @return true when the activity was started again from the recent apps list.
     */
    public static boolean isLaunchedFromRecents(@NonNull Activity activity) {
        final Intent intent = activity.getIntent();
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
