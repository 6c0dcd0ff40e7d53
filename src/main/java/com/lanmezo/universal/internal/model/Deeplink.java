/*
 * Rewrites an incoming deeplink into a URI on the app's own scheme with the fixed authority
 * "rtcc", keeping the original query string. parse picks the form from the first path segment. For
 * call, mobile and app_webrtc it adds the second segment as the "lanmezo" parameter. For
 * appRegister it adds "mode=appregister" and the second segment as "token". getPath derives an
 * optional path from the source host, and getBuilder assembles scheme, authority, path and copied
 * query; any unmatched input yields "".
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.net.Uri;

import com.lanmezo.universal.R;
import com.lanmezo.universal.util.Environment;

import java.util.List;

public final class Deeplink {

    public static String parse(Context context, String deeplink) {

        /* Accepted format
         * --------------------
         * scheme:///call/$PUBHASH
         * scheme:///app_webrtc/$PUBHASH
         * scheme:///mobile/$PUBHASH
         * scheme:///appRegister/$CONVERSATIONHASH
         */
        Uri uri = Uri.parse(deeplink);
        List<String> paths = uri.getPathSegments();
        String module;

        // An empty string is the only failure signal, so callers must test for it rather than for
        // null.
        if (paths == null || paths.isEmpty()) {
            return "";
        }

        final String name = paths.get(0);

        // Maps a null first segment to "" so the switch cannot throw and falls through to the
        // empty result.
        switch (name != null ? name : "") {
            case "call":
            case "mobile":
            case "app_webrtc":
                // A single segment such as "/call" has no hash, so it breaks out and returns "".
                if (paths.size() >= 2) {
                    String hash = getHash(paths);
                    return getBuilder(context, uri, getPath(uri))
                            .appendQueryParameter("lanmezo", hash)
                            .build().toString();
                }
                break;
            case "appRegister":
                module = "appregister";
                if (paths.size() >= 2) {
                    String hash = getHash(paths);
                    // The original encoded query is already set by getBuilder, so these parameters
                    // are appended after it, e.g. "?a=1" becomes
                    // "?a=1&mode=appregister&token=<hash>".
                    return getBuilder(context, uri, getPath(uri))
                            .appendQueryParameter("mode", module)
                            .appendQueryParameter("token", hash)
                            .build().toString();
                }
                break;
        }
        return "";
    }


    private static String getHash(List<String> paths) {
        return paths.get(1);
    }


    private static String getPath(Uri uri) {
        Environment env = Environment.with(uri.getHost());
        // PROD yields a null path, which leaves the built URI without a path; any other
        // environment becomes a single segment "/" plus its value.
        return env == Environment.PROD ? null :  "/" + env.value();
    }


    private static Uri.Builder getBuilder(Context context, Uri uri, String path) {
        String scheme = context.getString(R.string.universal_feature_deeplink_scheme);
        return new Uri.Builder()
                .scheme(scheme)
                .authority("rtcc")
                .path(path)
                .encodedQuery(uri.getEncodedQuery());
    }

}
