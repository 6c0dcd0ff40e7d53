/*
 * Gson body that opens a session under the "session" key. It describes the client: a device class
 * from the screen width, the app version as "browser", the Android SDK level as "os", and the
 * package name as "url".
 */
package com.lanmezo.universal.internal.api.model;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.BuildConfig;

public class Session {
    public Session() {
    }

    public static class Request {
        @SerializedName("session")
        Data data;

        public Request(Context context) {
            this.data = new Data(context);
        }

        public static class Data {
            @SerializedName("device")
            String device;
            @SerializedName("browser")
            String browser = "app " + BuildConfig.VERSION_NAME;
            @SerializedName("os")
            String os = "android " + Build.VERSION.SDK_INT;
            @SerializedName("url")
            String url;

            public Data(Context context) {
                // Uses the same 600dp smallest-width rule as AgentRequest: 600 or more gives
                // "tablet", anything less gives "mobile".
                this.device = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "mobile";
                this.url = context.getPackageName();
            }
        }
    }
}
