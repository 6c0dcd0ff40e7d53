/*
 * Stamps every outgoing OkHttp request with a fixed User-Agent naming the SDK and library versions
 * and the Android API level. Characters outside printable ASCII are replaced so the header stays
 * valid.
 */
package com.lanmezo.universal.internal.api;

import android.os.Build;
import android.support.annotation.NonNull;

import com.lanmezo.universal.BuildConfig;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class UserAgentInterceptor implements Interceptor {

    /**
     * Built once per interceptor, so the version fields are read only at construction.
     */
    private final String userAgent;

    /**
     * Locale.US keeps the %d fields in ASCII digits whatever the device locale is.
     */
    public UserAgentInterceptor() {
        this.userAgent = String.format(Locale.US,
                "Universal/%s Rtcc/%s Mucl/%d Android/%d",
                BuildConfig.VERSION_NAME,
                net.midanex.sdk.BuildConfig.VERSION_NAME,
                net.midanex.sdk.BuildConfig.VERSION_MUCL,
                Build.VERSION.SDK_INT
        );
    }

    @Override
    public Response intercept(
            @NonNull final Chain chain
    ) throws IOException {
        final Request request = chain.request();
        // header() replaces any User-Agent already set on the request instead of adding a second
        // one.
        final Request userAgentRequest = request.newBuilder()
                .header("User-Agent", toHumanReadableAscii(userAgent))
                .build();
        return chain.proceed(userAgentRequest);
    }

    /**
     * Returns the input unchanged when every code point lies between 0x20 and 0x7E. Otherwise it
     * copies the valid prefix and replaces each later out-of-range code point with '?', so "a\tb"
     * becomes "a?b". OkHttp rejects header values that contain such characters.
     */
    private static String toHumanReadableAscii(
            @NonNull final String s
    ) {
        for (int i = 0, length = s.length(), c; i < length; i += Character.charCount(c)) {
            c = s.codePointAt(i);
            if (c > '\u001f' && c < '\u007f') continue;

            final Buffer buffer = new Buffer();
            buffer.writeUtf8(s, 0, i);
            // Code points are walked with charCount, so a surrogate pair becomes a single '?'
            // rather than two.
            for (int j = i; j < length; j += Character.charCount(c)) {
                c = s.codePointAt(j);
                buffer.writeUtf8CodePoint(c > '\u001f' && c < '\u007f' ? c : '?');
            }
            return buffer.readUtf8();
        }

        return s;
    }
}
