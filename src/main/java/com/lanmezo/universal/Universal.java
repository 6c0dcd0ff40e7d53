package com.lanmezo.universal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.internal.analytics.UniversalAnalytics;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.util.UniversalSettings;
import com.lanmezo.universal.logs.UniversalActivityLogs;
import com.lanmezo.universal.media.UniversalMedia;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.universal.util.Util;

import net.midanex.sdk.Rtcc;

/**
 * This class provides capabilities to work with Universal SDK.
 */
public final class Universal {

    static {
        // Runs once, when the class is first loaded, so every process logs the build it runs
        // before any SDK call is made.
        Log.i(Universal.class.getSimpleName(), String.format("Version:%s, Code:%d, Date:%s, Git:#%s, Type:%s", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.BUILD_DATE, BuildConfig.GIT_SHA, BuildConfig.BUILD_TYPE));
    }

    /**
     * There was an error during CALL operation.
     */
    public enum Error {

        /**
         * Network is not available.
         */
        NETWORK_UNAVAILABLE,

        /**
         * A network error occurred.
         */
        NETWORK_ERROR,

        /**
         * Credentials are wrong.
         */
        BAD_CREDENTIALS,

        /**
         * For whatever reason something strange has happened.
         */
        UNKNOWN
    }

    /**
     * Bound to the main looper at class load, so posts through it run on the UI thread whatever
     * thread calls uiHandler().
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static Universal instance;

    /**
     * Initializes Universal.
     *
     * @param context from {@link Context}
     */
    public static void init(Context context) {
        // Runs on every call, while the Universal instance below is built only by the first call;
        // later calls never replace the first context.
        Rtcc.init(context);
        // Double-checked lock: the outer test avoids taking the lock once an instance exists, and
        // the inner test stops two racing threads from both building one.
        if (instance == null) {
            synchronized (Universal.class) {
                if (instance == null) {
                    instance = new Universal(context);
                }
            }
        }
    }

    private final UniversalAgent agent;
    private final UniversalMedia media;
    private final UniversalAnalytics analytics;
    private final UniversalSettings settings;
    private final UniversalActivityLogs logs;
    private final Context context;

    private Universal(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        // Settings come first because other parts read Universal.settings() to pick their
        // environment.
        this.settings = new UniversalSettings(this.context);
        this.analytics = new UniversalAnalytics(this.context);
        this.agent = new UniversalAgent(this.context);
        this.media = new UniversalMedia(this.context);
        this.logs = new UniversalActivityLogs(this.context);
    }

    /**
     * Registers an object to receive events.
     *
     * @param listener
     *            object to register as a listener
     * @throws NullPointerException
     *             when {@code listener} is {@code null}
     */
    public static void register(Object listener) {
        Trace.i(String.format("Universal.register(%s)", listener));
        Util.checkNotNull(listener, "listener");
        // Events reach only listeners registered here; the same bus also carries UniversalAgent's
        // @Event handlers.
        Rtcc.instance().bus().register(listener);
    }

    /**
     * Unregisters an object from the event bus.
     *
     * @param listener
     *            object to unregister as a listener
     * @throws NullPointerException
     *             when {@code listener} is {@code null}
     */
    public static void unregister(Object listener) {
        Trace.i(String.format("Universal.unregister(%s)", listener));
        Util.checkNotNull(listener, "listener");
        Rtcc.instance().bus().unregister(listener);
    }

    /**
     * Starts the SDK with a {@link Configuration} created at runtime.
     *
     * @param configuration from {@link Configuration.Builder}
     * @throws NullPointerException when {@code configuration} is {@code null}
     */
    public static void start(Configuration configuration) {
        Trace.i(String.format("Universal.start(configuration=%s)", configuration.describe()));
        Util.checkNotNull(configuration, "configuration");
        UniversalService.start(configuration);
    }

    /**
     * Starts the SDK with the URL held by the intent's data string.
     *
     * @param intent holding the full URL as its data
     * @throws NullPointerException when `intent` or it's data string is {@code null}
     */
    public static void start(Intent intent) {
        Trace.i(String.format("Universal.start(intent=%s)", intent));
        Util.checkNotNull(intent, "intent");
        String uri = intent.getDataString();
        // An intent without data would otherwise pass null on to the service as the URL.
        Util.checkNotNull(uri, "getDataString()");
        UniversalService.start(uri);
    }

    /**
     * Starts the SDK with the given URI.
     *
     * @param uri holding all the necessary parameters
     * @throws NullPointerException when `uri` is {@code null}
     */
    public static void start(Uri uri) {
        Trace.i(String.format("Universal.start(uri=%s)", uri));
        Util.checkNotNull(uri, "uri");
        UniversalService.start(uri.toString());
    }

    /**
     * Starts the SDK with the given URL.
     *
     * @param url in string format
     * @throws NullPointerException when `url` is {@code null}
     */
    public static void start(String url) {
        Trace.i(String.format("Universal.start(url=%s)", url));
        Util.checkNotNull(url, "url");
        UniversalService.start(url);
    }

    /**
     * Brings the ongoing call back to the foreground. Only works while {@link Status#ACTIVE}.
     */
    public static void resume() {
        Trace.i("Universal.resume()");
        // Outside ACTIVE this only logs a warning and returns, so resume() never throws for a
        // wrong status.
        if (!checkUniversalStatus(Status.ACTIVE)) return;
        UniversalService.resume();
    }

    /**
     * Terminates the ongoing/initializing call/invite.
     */
    public static void stop() {
        Trace.i("Universal.stop()");
        // Stopping from IDLE is a no-op apart from a warning log.
        if (!is(Status.IDLE)) {
            UniversalService.stop();
        } else {
            Trace.w("SDK must not be IDLE!");
        }
    }

    /**
     * Call this method to get the current status.
     *
     * @return one of {@link Status} statuses.
     */
    public static Status status() {
        return UniversalService.status();
    }

    /**
     * @return true if Universal SDK has the specified status. Use the method instead of
     *         {@code Universal.status() == ...}.
     */
    public static boolean is(Status status) {
        // Reads the status from the service each time, so two calls can disagree if the status
        // changes between them.
        return UniversalService.status() == status;
    }

    private static boolean checkUniversalStatus(Status status) {
        if (!is(status)) {
            Trace.w(String.format("Universal SDK must be [%s] but is [%s]", status.name(), UniversalService.status().name()));
            return false;
        }
        return true;
    }

    /**
     * @return {@link Context} from {@link Universal}
     */
    public static Context context() {
        // These getters read the singleton directly, so they throw NullPointerException until
        // init() has run.
        return instance.context;
    }

    /**
     * @return {@link UniversalAgent} from {@link Universal}
     */
    public static UniversalAgent agent() {
        return instance.agent;
    }

    /**
     * @return {@link UniversalMedia} from {@link Universal}
     */
    public static UniversalMedia media() {
        return instance.media;
    }

    /**
     * @return {@link UniversalAnalytics} from {@link Universal}
     */
    public static UniversalAnalytics analytics() {
        return instance.analytics;
    }

    /**
     * @return {@link UniversalSettings} from {@link Universal}
     */
    public static UniversalSettings settings() {
        return instance.settings;
    }

    /**
     * @return {@link UniversalActivityLogs} from {@link Universal}
     */
    public static UniversalActivityLogs logs() {
        return instance.logs;
    }

    /**
     * @return {@link Handler} on main looper
     */
    public static Handler uiHandler() {
        return UI_HANDLER;
    }

    /**
     * Universal SDK statuses.
     */
    public enum Status {
        /**
         * Nothing is in progress.
         */
        IDLE,

        /**
         * The SDK is initializing.
         */
        INITIALIZING,

        /**
         * The SDK is connecting.
         */
        CONNECTING,

        /**
         * A call is in progress.
         */
        ACTIVE,
    }
}
