/*
 * Runs a Universal session as an Android service. Start intents carry a deeplink or a
 * Configuration, and they drive a chain of steps: network check, optional reference and invitation
 * fetches, agent sign-in, validation, consent and permissions, and then the Rtcc connection. After
 * that the configured mode places a call, joins or hosts a meeting point, waits for an agent or
 * queues in ACD. Progress lives in the status field (IDLE, INITIALIZING, CONNECTING, ACTIVE), and
 * the reference, sign-in and HTTP ACD callbacks drop their results once that status has moved on.
 * The @Event methods on the Rtcc bus advance or end the session, relay mute, IP, location,
 * screencast, messaging and proposition actions over data channels, and forward inband actions to
 * registered InbandPipe listeners. Failures funnel into terminate, which hangs up or disconnects
 * according to the Rtcc status and stops the service once Rtcc is idle or disconnecting.
 */
package com.lanmezo.universal.internal.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.UniversalAgent;
import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.event.UniversalAbortEvent;
import com.lanmezo.universal.event.UniversalAgentRequestEvent;
import com.lanmezo.universal.event.UniversalCallReportEvent;
import com.lanmezo.universal.event.UniversalConfigurationErrorEvent;
import com.lanmezo.universal.event.UniversalConfigurationSuccessEvent;
import com.lanmezo.universal.event.UniversalConnectionErrorEvent;
import com.lanmezo.universal.event.UniversalPermissionsEvent;
import com.lanmezo.universal.event.UniversalStatusEvent;
import com.lanmezo.universal.exception.IllegalConfigurationException;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.api.Acd;
import com.lanmezo.universal.internal.api.EmptyCallback;
import com.lanmezo.universal.internal.api.Headers;
import com.lanmezo.universal.internal.api.Presence;
import com.lanmezo.universal.internal.api.LanmeZoClient;
import com.lanmezo.universal.internal.api.model.AgentCancel;
import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.event.LiveSightVideoProfileEvent;
import com.lanmezo.universal.internal.location.LocationService;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.model.ConfigurationParser;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.internal.model.Deeplink;
import com.lanmezo.universal.internal.model.DeviceMonitoring;
import com.lanmezo.universal.internal.model.InbandPipe;
import com.lanmezo.universal.internal.model.State;
import com.lanmezo.universal.internal.model.Timing;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.proposition.PropositionEvent;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.CallOverlay;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.SurveyActivity;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.internal.util.DelayedStopShareRestartVideo;
import net.midanex.sdk.internal.util.Pools;
import com.lanmezo.universal.internal.util.Properties;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.logs.ActivityLogDetector;
import com.lanmezo.universal.model.AgentRequest;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Feature;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.model.Recording;
import com.lanmezo.universal.permission.PermissionActivity;
import com.lanmezo.universal.permission.Permissions;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Event;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Participant;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.global.ConnectionEvent;
import net.midanex.sdk.event.global.StatusEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.event.util.DeadEvent;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service that keeps a Universal session alive.
 */
public class UniversalService extends Service implements DeviceListener {

    /**
     * Number of STOP requests tolerated per service instance. The counter is incremented before
     * the comparison and reset only in onCreate, so the first three stops pass (1, 2, 3 are not
     * greater than 3) and the fourth makes it 4 and exits the process.
     */
    private static final int MAX_HANDLE_STOP_COUNT_BEFORE_EXIT = 3;
    /**
     * Intent extra keys read by handleStartCheckInput. When both are present, the configuration
     * extra wins and the URI is ignored.
     */
    public static final String EXTRA_URI = "UniversalService.extra.URI";
    /**
     * Also read by setProgress as a fallback while this.configuration has not yet been stored by
     * validation.
     */
    public static final String EXTRA_CONFIGURATION = "UniversalService.extra.CONFIGURATION";

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     * The static accessors below fall back to defaults when it is null.
     */
    private static UniversalService INSTANCE;

    /**
     * Static flag written during validation: true when the role is ATTENDEE. While true,
     * handleDataChannelInbandEvent lets only draw, erase, drop and pointer actions through. It
     * keeps the last validated value until the next validation.
     */
    public static boolean ignoreAndFilterInbandDatachannel;

    public static UniversalService instance() {
        return INSTANCE;
    }

    /**
     * Callers get IDLE rather than null when no service instance exists.
     */
    public static Universal.Status status() {
        final UniversalService instance = instance();
        return instance != null ? instance.status : Universal.Status.IDLE;
    }

    /**
     * Null both when no instance exists and before handleStartValidateConfiguration has stored a
     * validated configuration.
     */
    public static Configuration getConfiguration() {
        final UniversalService instance = instance();
        return instance != null ? instance.configuration : null;
    }

    /**
     * Set only by handleHttpAgentRequestResponse on the HTTP ACD path, and cleared again when that
     * request is cancelled.
     */
    public static AgentRequest getAgentRequest() {
        final UniversalService instance = instance();
        return instance != null ? instance.agentRequest : null;
    }

    /**
     * The UVC device listener methods at the end of the class replace this producer on attach and
     * clear it on detach.
     */
    public static UvcProducer getUvcProducer() {
        final UniversalService instance = instance();
        return instance != null ? instance.uvcProducer : null;
    }

    private boolean is(final Universal.Status status) {
        return this.status == status;
    }

    /**
     * Session progress. It moves from IDLE to INITIALIZING in handleStart, to CONNECTING in
     * processConnect, to ACTIVE when the call becomes active, and back to IDLE through setProgress
     * on disconnection or in terminate.
     */
    private Universal.Status status = Universal.Status.IDLE;
    /**
     * Start intent kept for handleStartCheckInput and as the fallback source of the configuration
     * extra in setProgress.
     */
    private Intent intent;
    private Configuration configuration;
    private AgentRequest agentRequest;
    /**
     * Set when the network is lost in an ACD_EXTERNAL session that has no call yet, so that
     * preExecuteMode re-requests ACD after reconnecting. processAcdExternalRtcc clears it.
     */
    private boolean restartAcd;
    /**
     * Connection timeout timer. It is started in processConnect and cancelled when the call
     * becomes active or the session terminates.
     */
    private CountDownTimer countDownTimer;
    /**
     * Data channel module captured in onCreate and used for the outgoing DataChannelAction
     * notifications.
     */
    private DataChannelModule dc;
    /**
     * False until the first preExecuteMode pass that finds Rtcc connected and the user registered.
     * Later connection or registration events then take the reconnection branch instead of
     * executing the mode again.
     */
    private boolean executionPending;
    /**
     * Recreated for each call in the CREATING state, and stopped on call end and in onDestroy.
     */
    private DeviceMonitoring deviceMonitoring;
    /**
     * Set once the activity log has been reported, either from terminate or from the call ENDED
     * handler, so later terminate calls do not report it again.
     */
    private boolean ignoreActivityLogOnTerminate;
    /**
     * Counts handleStop calls since onCreate; compared against MAX_HANDLE_STOP_COUNT_BEFORE_EXIT.
     */
    private int handleStopCount;
    /**
     * Participant list from the previous ParticipantsEvent, used to detect a drop from some
     * participants to none.
     */
    private Participant[] previousParticipants;
    private UvcProducer uvcProducer;

    /**
     * InbandPipe listeners that receive forwarded inband actions. Every access in this class
     * synchronizes on the list itself.
     */
    private final ArrayList<InbandPipe> pipes = new ArrayList<>(3);
    /**
     * Timing record fed at each step: start, reference fetch, connect, call states, meeting point
     * states and ACD queue updates.
     */
    private Timing timing = new Timing();
    /**
     * Pool of up to 20 reusable wrappers filled by DataChannelAction.valueOf. The handlers
     * allocate a fresh wrapper when acquire yields null.
     */
    private final Pools.SynchronizedPool<DataChannelAction.Wrapper> poolOfDataChannelInbandEventWrapper = new Pools.SynchronizedPool<>(20);

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is refused; the service is driven only through start intents handled in
        // onStartCommand.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Base start intent: the explicit component plus the START action, which Action.safeValueOf
     * maps back in onStartCommand.
     */
    private static Intent startIntent(final Context context) {
        final Intent intent = new Intent(context, UniversalService.class);
        intent.setAction(Action.START.name());
        return intent;
    }

    /**
     * Starts the service with the given deeplink.
     *
     * @param uri the deeplink uri
     */
    public static void start(final String uri) {
        Trace.trace(String.format("UniversalService.start(%s)", uri));

        // A deeplink that is only the app's own scheme opens the launcher activity instead of
        // starting a session. Anything else, including null or empty, goes to the service, where
        // an empty URI terminates.
        final Context context = Rtcc.instance().context();
        if (isUriSchemeOnly(context, uri)) {
            redirectLaunchIntent(context);
        } else {
            startServiceForeground(context, startIntent(context, uri));
        }
    }

    private static boolean isUriSchemeOnly(final Context context, final String uri) {
        if (TextUtils.isEmpty(uri)) return false;
        final Uri input = Uri.parse(uri.endsWith("://") ? uri.substring(0, uri.length() - 2) : uri);
        final Uri expectedUri = new Uri.Builder().scheme(context.getString(R.string.universal_feature_deeplink_scheme)).build();
        return expectedUri.equals(input);
    }

    private static void redirectLaunchIntent(final Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing is started.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static Intent startIntent(
            final Context context,
            final String uri) {
        final Intent intent = startIntent(context);
        intent.putExtra(EXTRA_URI, uri);
        return intent;
    }

    /**
     * Starts the service with the given configuration.
     *
     * @param configuration Universal configuration to start.
     */
    public static void start(final Configuration configuration) {
        Trace.trace(String.format("UniversalService.start(%s)", configuration));
        final Context context = Rtcc.instance().context();
        startServiceForeground(context, startIntent(context, configuration));
    }

    private static ComponentName startServiceForeground(final Context context, final Intent intent) {
        // On API 26 and later the platform requires startForegroundService to start a service from
        // the background, and the started service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.startForegroundService(intent);
        } else {
            return context.startService(intent);
        }
    }

    /**
     * Public counterpart of the URI overload; the Configuration travels as a parcelable extra
     * under EXTRA_CONFIGURATION.
     */
    public static Intent startIntent(
            final Context context,
            final Configuration configuration) {
        final Intent intent = startIntent(context);
        intent.putExtra(EXTRA_CONFIGURATION, configuration);
        return intent;
    }

    private static Intent resumeIntent(final Context context) {
        final Intent intent = new Intent(context, UniversalService.class);
        intent.setAction(Action.RESUME.name());
        return intent;
    }

    /**
     * RESUME reopens the loading or call screen depending on the current status, and does nothing
     * when the session is idle.
     */
    public static void resume() {
        Trace.i("UniversalService.resume()");
        final Context context = Rtcc.instance().context();
        startServiceForeground(context, resumeIntent(context));
    }

    /**
     * Stops the service if it is running.
     */
    public static void stop() {
        Trace.i("UniversalService.stop()");
        // Returning early when no instance exists avoids creating the service only to stop it.
        if (instance() == null) {
            return;
        }
        final Context context = Rtcc.instance().context();
        final Intent intent = new Intent(context, UniversalService.class);
        intent.setAction(Action.STOP.name());
        // Uses plain startService: an instance exists at this point, so the service is already
        // running.
        context.startService(intent);
    }

    /**
     * Registers an inband pipe to the {@link UniversalService}.
     * This will redirect the received inband data channels (see {@link DataChannelAction} to the {@link InbandPipe}.
     * Additionally, received data channels will be executed by the {@link UniversalService}.
     *
     * @param pipe the {@link InbandPipe} to forward datachannels.
     * @see #unregisterInbandPipe(InbandPipe)
     */
    public synchronized static void registerInbandPipe(final InbandPipe pipe) {
        // Null pipes are ignored, and registration is dropped when no service instance exists.
        // Duplicates are kept, so a pipe registered twice is forwarded each action twice.
        if (pipe == null) return;
        if (INSTANCE != null) {
            synchronized (INSTANCE.pipes) {
                INSTANCE.pipes.add(pipe);
            }
        }
    }

    /**
     * Unregisters the given inband pipe.
     *
     * @param pipe the {@link InbandPipe} to unregister.
     * @see #registerInbandPipe(InbandPipe)
     */
    public synchronized static void unregisterInbandPipe(final InbandPipe pipe) {
        // ArrayList.remove drops only the first matching entry.
        if (pipe == null) return;
        if (INSTANCE != null) {
            synchronized (INSTANCE.pipes) {
                INSTANCE.pipes.remove(pipe);
            }
        }
    }

    public UniversalService() {
        super();
    }

    @Override
    public void onCreate() {
        Trace.i("UniversalService.onCreate()");
        // Published before the rest of setup so that static accessors and pipe registration see
        // this instance.
        INSTANCE = this;

        super.onCreate();
        UniversalServiceNotification.init(this);
        // Registers the @Event methods on the Rtcc bus; onDestroy unregisters them.
        Rtcc.instance().bus().register(this);

        // UVC devices
        DeviceManager.instance(this).addDeviceListener(this);
        DeviceManager.instance(this).start();

        UniversalServiceNotification.show(this);
        this.dc = Rtcc.instance().dataChannel();
        // The stop counter and the timing record start fresh for each service instance.
        this.handleStopCount = 0;
        this.timing.start();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent or an unknown action maps to UNKNOWN, which terminates the session.
        final Action action = Action.safeValueOf(intent);
        Trace.i(String.format("UniversalService.onStartCommand(%s)", action.name()));
        switch (action) {
            case UNKNOWN:
                terminate();
                break;

            case RESUME:
                handleResume();
                break;

            case START:
                handleStart(intent);
                break;

            case STOP:
                handleStop();
                break;

            default:
                break;
        }

        /*
         * Indicates that Android will not automatically restart the service,
         * and any Intents that are delivered to it while it is being restarted
         * will be lost.
         */
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Trace.i("UniversalService.onDestroy()");

        // Teardown mirrors onCreate. INSTANCE is cleared last, so the static accessors report
        // defaults once the service is gone.
        UniversalServiceNotification.cancel(this);
        Rtcc.instance().bus().unregister(this);
        DeviceManager.instance(this).removeDeviceListener(this);
        DeviceManager.instance(this).stop();
        DeviceMonitoring.stop(deviceMonitoring);

        INSTANCE = null;
        super.onDestroy();
    }

    private void handleStart(final Intent intent) {
        if (intent == null) return;

        // Only an IDLE service starts a session. A START received while a session is in progress
        // acts like RESUME, and other statuses are logged and ignored.
        switch (status) {
            case IDLE:
                // The intent is stored before setProgress so that setProgress can read its
                // configuration extra for the INITIALIZING status event.
                this.intent = intent;
                setProgress(Universal.Status.INITIALIZING);
                this.timing.onStarted();
                handleStartCheckNetwork();
                break;

            case INITIALIZING:
            case CONNECTING:
            case ACTIVE:
                handleResume();
                break;

            default:
                Trace.w(String.format("Universal SDK must be [%s] but is [%s]", Universal.Status.IDLE.name(), status.name()));
                return;
        }
    }

    private void handleResume() {
        // Shows the loading activity while starting or connecting, when that feature is enabled,
        // and the call screen once active. Other statuses do nothing.
        switch (status) {
            case INITIALIZING:
            case CONNECTING:
                if (Feature.LOADING_ACTIVITY.isEnabled(this)) {
                    redirectToLoadingActivity(this);
                }
                break;

            case ACTIVE:
                CallActivity.start(this);
                break;

            default:
                break;
        }
    }

    private void handleStartCheckNetwork() {
        // Without network the session ends at once: the error is toasted and posted on the bus,
        // then terminate tears down according to the Rtcc status.
        if (!Util.isNetworkAvailable(this)) {
            final UniversalConnectionErrorEvent event = new UniversalConnectionErrorEvent(Universal.Error.NETWORK_UNAVAILABLE);
            toastConnectionError(event);
            Rtcc.instance().bus().post(event);
            terminate();
            return;
        }
        handleStartCheckInput();
    }

    private void handleStartCheckInput() {
        if (intent == null) {
            terminate("Invalid start intent");
            return;
        }
        // A Configuration extra takes precedence; the URI extra is read only when it is absent.
        final Configuration configuration = intent.getParcelableExtra(EXTRA_CONFIGURATION);
        if (configuration != null) {
            handleStartConfiguration(configuration);
        } else {
            String uri = intent.getStringExtra(EXTRA_URI);
            if (TextUtils.isEmpty(uri)) {
                terminate();
                return;
            }
            // The raw URI is kept as the referrer before any reformatting.
            final String referrer = uri;

            // Any URI starting with "http", https included, is converted by Deeplink.parse. An
            // empty result ends the session just below.
            if (uri.startsWith("http")) {
                uri = Deeplink.parse(this, uri);
                Trace.i(String.format("reformat http url to: %s", uri));
            }

            if (TextUtils.isEmpty(uri)) {
                terminate();
                return;
            }

            final Configuration c = ConfigurationParser.parse(uri);
            // The parsed configuration records the untouched start input as its raw referrer.
            c.edit().rawReferrer(referrer);
            handleStartConfiguration(c);
        }
    }

    private void handleStartConfiguration(final Configuration c) {
        /*
         * If there is no reference to be fetched, handle compile configuration.
         */
        if (c.lanmezo() == null) {
            handleStartCompileConfiguration(c);
            return;
        }

        // The reference fetch is timed, and both callbacks record its end.
        timing.fetchReference();

        LanmeZoClient.fetchReference(c, new LanmeZoClient.FetchReferenceCallback() {
            /**
             * Handle compile configuration.
             *
             * @param configuration LanmeZo configuration.
             */
            @Override
            public void onFetchReferenceSuccess(final Configuration configuration) {
                // Ignores the result if the session was stopped or moved on while the fetch was in
                // flight.
                if (!is(Universal.Status.INITIALIZING)) return;
                timing.onReferenceFetched();

                // The fetched configuration is merged with the one built from the start input.
                final Configuration combined = Configuration.combine(c, configuration);

                /*
                 * Reports the fetched reference to the case management service if necessary.
                 * Otherwise handles the compile configuration.
                 */
                if (!CaseReportClient.onReferenceFetched(combined, new CaseReportClient.CaseReportCallback() {

                    @Override
                    public void onCaseReportSuccess(final String caseId) {
                        // The case id returned by the report is attached before compilation.
                        combined.edit().caseId(caseId);
                        handleStartCompileConfiguration(combined);
                    }

                    @Override
                    public void onCaseReportError() {
                        /*
                         * Even if case management fails, the session continues.
                         */
                        handleStartCompileConfiguration(combined);
                    }
                })) {
                    // When onReferenceFetched returns false, compilation continues straight away
                    // here; when it returns true, the callback above continues it.
                    handleStartCompileConfiguration(combined);
                }
            }

            @Override
            public void onFetchReferenceFailure() {
                if (!is(Universal.Status.INITIALIZING)) return;
                timing.onReferenceFetched();
                // A failed reference fetch is reported as bad credentials before teardown.
                Rtcc.instance().bus().post(new UniversalConnectionErrorEvent(ConnectionEvent.Error.BAD_CREDENTIALS));
                terminate();
            }
        });
    }

    private void handleStop() {
        // A stop during INITIALIZING or CONNECTING also posts UniversalAbortEvent before the
        // teardown.
        if (is(Universal.Status.INITIALIZING) || is(Universal.Status.CONNECTING)) {
            Rtcc.instance().bus().post(new UniversalAbortEvent());
        }
        terminate();

        if (++this.handleStopCount > MAX_HANDLE_STOP_COUNT_BEFORE_EXIT) {
            System.exit(0);
        }
    }

    private void setProgress(final Universal.Status progress) {
        Trace.i(String.format("UniversalService.setProgress(%s)", progress.name()));

        // Repeating the current status is ignored, so no duplicate notification or status event is
        // emitted.
        if (is(progress)) return;

        this.status = progress;
        UniversalServiceNotification.show(this);

        // Until validation stores this.configuration, the status event carries the start intent's
        // configuration extra. That extra is null for sessions started from a URI.
        Configuration configuration = this.configuration;
        if (configuration == null) {
            configuration = intent != null ? intent.<Configuration>getParcelableExtra(EXTRA_CONFIGURATION) : null;
        }
        Rtcc.instance().bus().post(new UniversalStatusEvent(progress, configuration));

        // Entering INITIALIZING also shows the loading activity when that feature is enabled.
        switch (progress) {
            case INITIALIZING:
                if (Feature.LOADING_ACTIVITY.isEnabled(this)) {
                    redirectToLoadingActivity(this);
                }
                break;
        }
    }

    private static void redirectToLoadingActivity(final Context context) {
        final Intent intent = getLoadingActivityIntent(context);
        // resolveActivity prevents starting a declared class the package manager cannot resolve,
        // which would otherwise throw ActivityNotFoundException.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            // The fade animation is used only for the built-in UniversalLoadingActivity and only
            // on API 16 and later, where startActivity accepts an options bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && intent.getComponent().getClassName().equals(UniversalLoadingActivity.class.getName())) {
                final Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                context.startActivity(intent, bundle);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Nullable
    static Intent getLoadingActivityIntent(final Context context) {
        // A null class means no loading activity is configured, and callers then skip the
        // redirect.
        final Class<?> activityClass = com.lanmezo.universal.util.Util.extractActivityClassFromMetaData(context, "com.lanmezo.universal.LoadingActivity");
        if (activityClass != null) {
            final Intent intent = new Intent(context, activityClass);
            // NEW_TASK is needed because the activity is started from a service context.
            // SINGLE_TOP reuses an instance already on top instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        return null;
    }

    private void handleStartValidateConfiguration(final Configuration configuration) {
        /*
         * Validate configuration.
         */
        try {
            // An invalid configuration terminates before the error event is posted, and nothing is
            // stored in this.configuration.
            configuration.validate();
        } catch (IllegalConfigurationException e) {
            terminate("Configuration is invalid: " + e.toString());
            Rtcc.instance().bus().post(new UniversalConfigurationErrorEvent(e));
            return;
        }

        // Attendees get the filtered inband handling in handleDataChannelInbandEvent.
        ignoreAndFilterInbandDatachannel = configuration.role() == Input.Role.ATTENDEE;

        final Input.Mode mode = configuration.mode();
        switch (mode) {
            case AGENT_REGISTER:
                /*
                 * The agent feature must be enabled.
                 */
                if (!Feature.AGENT.isEnabled(this)) {
                    terminate(Feature.AGENT.message(this));
                    return;
                }
                break;
        }

        // Stored only after validation succeeds; preExecuteMode and the event handlers read it
        // from here on.
        this.configuration = configuration;
        Rtcc.instance().bus().post(new UniversalConfigurationSuccessEvent(this.configuration));

        /*
         * Everything is fine (configuration is valid),
         * hence we can start checking permissions and proceed asynchronously.
         */
        handleStartCheckConsent(this.configuration);
    }

    private void handleStartCompileConfiguration(final Configuration c) {
        final Reference.Usecase usecase = c.usecase();

        /*
         * Check if mode needs an invitation to be fetched.
         */
        if (c.invitation() != null && c.mode() == Input.Mode.JOIN_EXTERNAL) {
            // For JOIN_EXTERNAL, an invitation supplies the meeting point id, uid, agent suffix
            // and case id, which are written into the configuration before validation. A failed
            // fetch ends the session.
            LanmeZoClient.fetchInvitation(c, new LanmeZoClient.InvitationCallback() {
                @Override
                public void onInvitationSuccess(final String mpid, final String uid, final String targetedAgentSuffix, final String caseId) {
                    c.edit().mpid(mpid).uid(uid).suffix(targetedAgentSuffix).caseId(caseId);
                    // The case report is sent without a callback here and is not awaited.
                    CaseReportClient.onReferenceFetched(c, null);
                    handleStartValidateConfiguration(c);
                }

                @Override
                public void onInvitationFailure() {
                    terminate();
                }
            });
            return;
        }

        /*
         * Check if the mobile agent needs to sign in.
         */
        if (c.isMobileAgentOrDefault()) {
            // Mobile agents sign in first. A HOST takes the session token and login with callee
            // type 1, and a GUEST in an agent-to-agent usecase does the same with callee type 0.
            // createCallParameters later copies that type into the call's uid type.
            final Input.Role role = c.role();

            if (role == Input.Role.HOST) {
                AgentClient.signIn(false, new UniversalAgent.SignInCallback() {
                    @Override
                    public void onSignInSuccess(final LanmeZoSession session) {
                        // Sign-in results that arrive after the session left INITIALIZING are
                        // dropped.
                        if (!is(Universal.Status.INITIALIZING)) return;
                        c.edit().token(session.rtccToken);
                        c.edit().uid(session.login);
                        c.edit().calleeType(1);

                        handleStartValidateConfiguration(c);
                    }

                    @Override
                    public void onSignInError() {
                        if (!is(Universal.Status.INITIALIZING)) return;
                        terminate("SignIn error");
                    }

                    @Override
                    public void onSignInFailure() {
                        if (!is(Universal.Status.INITIALIZING)) return;
                        terminate("SignIn error");
                    }
                });
                return;
            } else if (role == Input.Role.GUEST && usecase != null) {
                /*
                 * An agent-to-agent usecase requires the mobile to sign in as an agent.
                 */
                if (usecase.isAgentToAgent) {
                    /*
                     * Sign in to retrieve the Rtcc token and uid.
                     */
                    AgentClient.signIn(false, new UniversalAgent.SignInCallback() {
                        @Override
                        public void onSignInSuccess(final LanmeZoSession session) {
                            if (!is(Universal.Status.INITIALIZING)) return;
                            c.edit().token(session.rtccToken);
                            c.edit().uid(session.login);
                            c.edit().calleeType(0);

                            handleStartValidateConfiguration(c);
                        }

                        @Override
                        public void onSignInError() {
                            if (!is(Universal.Status.INITIALIZING)) return;
                            terminate("SignIn error");
                        }

                        @Override
                        public void onSignInFailure() {
                            if (!is(Universal.Status.INITIALIZING)) return;
                            terminate("SignIn error");
                        }
                    });
                    return;
                }
            }
        }

        // All other cases, including a GUEST without a usecase, go straight to validation.
        handleStartValidateConfiguration(c);
    }

    private void handleStartCheckConsent(final Configuration configuration) {
        // ignoreConsent is a nullable Boolean, so only an explicit true skips the request; null
        // behaves like false. After posting the request, the flow resumes in
        // onUniversalConsentResultEvent.
        final Consent consent = configuration.consent();
        final Boolean ignoreConsent = configuration.ignoreConsent();

        /*
         * If no consent or the ignore consent is true we do not request the consent
         */
        if (consent == null || (ignoreConsent != null && ignoreConsent)) {
            handleStartCheckPermissions(configuration);
            return;
        }

        /*
         * Otherwise we request the consent to the SDK clients
         */
        Rtcc.instance().bus().post(new ConsentRequestEvent(consent));
    }

    @Event
    public void onUniversalConsentResultEvent(final ConsentResultEvent event) {
        // Results are accepted only while initializing, and only for the consent of the stored
        // configuration; others are logged.
        if (!is(Universal.Status.INITIALIZING)) return;

        final Consent current = (configuration != null) ? configuration.consent() : null;
        final Consent result = event.consent();

        // With matching ids the consent action is reported first. ACCEPTED then continues to the
        // permission checks and REFUSED ends the session; any other status leaves the session
        // waiting.
        if (current != null && current.id() == result.id()) {
            CaseReportClient.onConsentAction(configuration, result);

            switch (result.status()) {
                case ACCEPTED:
                    Trace.i("Consent accepted");
                    handleStartCheckPermissions(configuration);
                    break;

                case REFUSED:
                    terminate("Consent refused");
                    break;
            }
        } else {
            Trace.e("Consent not matching with current configuration");
        }
    }

    /**
     * Checks for permissions before connecting asynchronously.
     * If there are missing permissions, requests them.
     *
     * @param configuration the configuration to be used.
     */
    private void handleStartCheckPermissions(final Configuration configuration) {
        // Checked again because this step can be reached from an asynchronous consent result.
        if (!is(Universal.Status.INITIALIZING)) return;

        if (Trace.isLoggable(android.util.Log.DEBUG)) {
            Trace.d(configuration.describe());
        }

        final Input.Mode mode = configuration.mode();
        switch (mode) {
            case AGENT_REGISTER:
                // Agent registration needs no media permissions and never connects Rtcc. Success
                // and failure of the registration both end the session.
                processAgentRegister(configuration);
                break;

            case HOST:
            case INTERNAL:
                // With all required permissions granted the connection starts directly. Otherwise,
                // on API 23 and later, PermissionActivity asks for them and
                // PermissionsResultReceiver resumes the flow.
                if (Permissions.hasRequiredPermissions(Rtcc.instance().context())) {
                    processConnect(configuration);
                } else {
                    // Below API 23 permissions are granted at install time and cannot be requested
                    // at runtime, so a missing one raises an AssertionError instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        throw new AssertionError("Permissions required to start Universal SDK: " + Arrays.toString(Permissions.REQUIRED_PERMISSIONS));
                    }

                    /*
                     * Missing permissions are requested;
                     * PermissionsResultReceiver connects once they are granted.
                     */
                    final PermissionsResultReceiver receiver = new PermissionsResultReceiver(Universal.uiHandler(), this, configuration);
                    PermissionActivity.start(Rtcc.instance().context(), receiver, Permissions.REQUIRED_PERMISSIONS);
                }
                break;

            case JOIN_EXTERNAL:
            case JOIN_INTERNAL:
            case PHONE:
            case SIX_DIGITS:
            case WAIT_INTERNAL:
            case WAIT_EXTERNAL:
            case ACD_EXTERNAL:
                // Same handling as the HOST and INTERNAL branch above.
                if (Permissions.hasRequiredPermissions(Rtcc.instance().context())) {
                    processConnect(configuration);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        throw new AssertionError("Permissions required to start Universal SDK: " + Arrays.toString(Permissions.REQUIRED_PERMISSIONS));
                    }

                    /*
                     * Missing permissions are requested;
                     * PermissionsResultReceiver connects once they are granted.
                     */
                    final PermissionsResultReceiver receiver = new PermissionsResultReceiver(Universal.uiHandler(), this, configuration);
                    PermissionActivity.start(Rtcc.instance().context(), receiver, Permissions.REQUIRED_PERMISSIONS);
                }
                break;

            default:
                // Any other mode ends the session.
                terminate("Mode " + mode + " not handled!");
                break;
        }
    }

    @Event
    public void onUniversalPermissionsEvent(final UniversalPermissionsEvent event) {
        // Only logs denials; the start flow reacts to permission results through
        // PermissionsResultReceiver instead.
        if (!event.granted()) {
            Trace.i(event.toString());
        }
    }

    private void processConnect(final Configuration configuration) {
        final Input.Mode mode = configuration.mode();

        // Status moves to CONNECTING before the timeout is armed, so the timer covers connection
        // and call setup until the call becomes active.
        setProgress(Universal.Status.CONNECTING);
        initTimeout();

        switch (mode) {
            case INTERNAL:
            case HOST:
            case PHONE:
            case SIX_DIGITS:
            case JOIN_EXTERNAL:
            case JOIN_INTERNAL:
            case WAIT_INTERNAL:
            case WAIT_EXTERNAL:
            case ACD_EXTERNAL: {
                // The flow continues in onConnectionEvent and onRegistrationEvent.
                this.timing.connect();
                final User.Builder<?, ?> user = createUser(configuration);
                try {
                    Rtcc.instance().connect(user);
                } catch (Exception e) {
                    // A failure thrown by connect ends the session, with the user builder in the
                    // message.
                    e.printStackTrace();
                    terminate("Unable to connect this user: " + user);
                }
                break;
            }

            default:
                terminate("Mode " + mode + " not handled!");
                break;
        }
    }

    /**
     * Receives PermissionActivity's answer on the UI handler. A weak reference keeps a pending
     * receiver from holding the service alive. The reference is cleared after any result, so later
     * results are ignored.
     */
    private static class PermissionsResultReceiver extends ResultReceiver {

        private final WeakReference<UniversalService> reference;
        private final Configuration configuration;

        private PermissionsResultReceiver(final Handler handler,
                                          final UniversalService context,
                                          final Configuration configuration) {
            super(handler);
            this.reference = new WeakReference<>(context);
            this.configuration = configuration;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            final UniversalService context = reference.get();
            if (context == null) return;

            // A result that arrives after the session left INITIALIZING is dropped.
            if (!context.is(Universal.Status.INITIALIZING)) {
                clearReference();
                return;
            }

            // 0: permissions granted, -1: permissions denied
            switch (resultCode) {
                case 0:
                    context.processConnect(configuration);
                    break;

                case -1:
                    Trace.w("Required permissions denied!");

                    final CharSequence text = context.getText(R.string.universal_permissions_required_to_start);
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                    // When the user chose never to be asked again, the app's system settings page
                    // is opened so permissions can be granted by hand.
                    if (resultData.getBoolean("never_ask_again", false)) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                    // The toast text doubles as the terminate message.
                    context.terminate(text.toString());
                    break;

                default:
                    break;
            }

            clearReference();
        }

        private void clearReference() {
            reference.clear();
        }
    }

    private void processAgentRegister(final Configuration configuration) {
        Trace.i("processAgentRegister()");
        // Registers this device as an agent using the configuration's environment, token and pin.
        // Success ends the session without an error message, failure with one.
        AgentClient.register(Environment.with(configuration), configuration.token(), configuration.pin(), new UniversalAgent.RegisterCallback() {

            @Override
            public void onRegisterSuccess(final LanmeZoCredentials credentials) {
                terminate();
            }

            @Override
            public void onRegisterFailure() {
                terminate("processAgentRegister onFailure()");
            }
        });
    }

    /**
     * Extracts the HAP from the given configuration.
     *
     * @param configuration Universal configuration to use.
     */
    private static String extractHap(final Configuration configuration) {
        // The HAP handed to the user builder is the configuration path, unchanged.
        return configuration.path();
    }

    /**
     * Creates a Rtcc user given the function specific configuration mode (see {@link Input.Mode}).
     */
    private static User.Builder<?, ?> createUser(final Configuration configuration) {
        // Maps each connecting mode to one of three user kinds. Any other mode raises an
        // AssertionError.
        final Input.Mode mode = configuration.mode();
        switch (mode) {
            case INTERNAL:
            case HOST:
            case WAIT_INTERNAL:
            case JOIN_INTERNAL:
                return createInternalUser(configuration);

            case SIX_DIGITS:
                return createSixDigitsUser(configuration);

            case ACD_EXTERNAL:
            case JOIN_EXTERNAL:
            case WAIT_EXTERNAL:
            case PHONE:
                return createExternalUser(configuration);

            default:
                throw new AssertionError("Invalid configuration mode to create a user: " + mode);
        }
    }

    private static User.Internal.Builder createInternalUser(final Configuration configuration) {
        // Internal users authenticate with app id and token; the uid travels in the builder
        // extras.
        final User.Internal.Builder builder = User.internal(configuration.appid(), configuration.token());
        builder.extras().putString("uid", configuration.uid());
        configureUserWithDefaultValues(builder, configuration);
        return builder;
    }

    private static User.External.Builder createExternalUser(final Configuration configuration) {
        // External users are identified by app id and uid, and six-digit users by app id and pin.
        return configureUserWithDefaultValues(User.external(configuration.appid(), configuration.uid()), configuration);
    }

    private static User.SixDigits.Builder createSixDigitsUser(final Configuration configuration) {
        return configureUserWithDefaultValues(User.sixDigits(configuration.appid(), configuration.pin()), configuration);
    }

    private static <U extends User.Builder<?, ?>> U configureUserWithDefaultValues(final U builder, final Configuration configuration) {
        builder.hap(extractHap(configuration));
        builder.displayName(createDisplayName(configuration));

        // Only external and six-digit builders accept a suffix, taken from the configured suffix
        // through Util.safeSuffix; internal users get none.
        final String suffix = Util.safeSuffix(configuration.suffix());
        if (builder instanceof User.External.Builder) {
            ((User.External.Builder) builder).suffix(suffix);
        } else if (builder instanceof User.SixDigits.Builder) {
            ((User.SixDigits.Builder) builder).suffix(suffix);
        }

        return builder;
    }

    @Event
    public void onConnectionEvent(final ConnectionEvent event) {
        // Success can arrive again after a network loss. The timing is recorded only for the first
        // connection, while executionPending is still false.
        if (event.isSuccess()) {
            if (!this.executionPending) {
                timing.onConnected();
            }
            Rtcc.instance().utils().setDeadPartyTimeout(20);
            // Execution also needs a registered user; preExecuteMode returns quietly until
            // onRegistrationEvent calls it again.
            preExecuteMode();

        } else {
            final ConnectionEvent.Error error = event.error();

            switch (error) {
                case BAD_CREDENTIALS:
                case NETWORK_ERROR: {
                    final UniversalConnectionErrorEvent connectionErrorEvent = new UniversalConnectionErrorEvent(error);
                    toastConnectionError(connectionErrorEvent);
                    Rtcc.instance().bus().post(connectionErrorEvent);

                    // IDLE is set before terminate, which then tears down according to the Rtcc
                    // status.
                    setProgress(Universal.Status.IDLE);
                    terminate();
                    break;
                }

                case NETWORK_LOST: {
                    // A lost network during an ACD_EXTERNAL wait with no call marks the ACD
                    // request for renewal once preExecuteMode runs after reconnecting. The session
                    // itself is kept.
                    if (configuration != null && this.executionPending) {
                        if (configuration.mode() == Input.Mode.ACD_EXTERNAL) {
                            if (Rtcc.instance().call().get() == null) {
                                this.restartAcd = true;
                            }
                        }
                    }
                    break;
                }

                case DISCONNECTED:
                    // A disconnection ends the session through setProgress and terminate.
                    setProgress(Universal.Status.IDLE);
                    terminate();
                    break;

                default:
                    break;
            }
        }
    }

    private void toastConnectionError(final UniversalConnectionErrorEvent connectionErrorEvent) {
        // Network and credential errors include the internal error ordinal in the toast. Error
        // types not listed here produce no toast.
        switch (connectionErrorEvent.error()) {
            case NETWORK_ERROR:
            case UNKNOWN:
                Util.toast(this, R.string.universal_connection_error_network, connectionErrorEvent.internalError().ordinal());
                break;
            case NETWORK_UNAVAILABLE:
                Util.toast(this, R.string.universal_connection_error_unavailable);
                break;
            case BAD_CREDENTIALS:
                Util.toast(this, R.string.universal_connection_error_authentication, connectionErrorEvent.internalError().ordinal());
                break;
        }
    }

    @Event
    public void onRegistrationEvent(final RegistrationEvent event) {
        // Registration is the second precondition of preExecuteMode, so whichever of connection
        // and registration completes last triggers execution.
        synchronized (UniversalService.class) {
            if (event.status() == User.Status.REGISTERED) {
                preExecuteMode();
            }
        }
    }

    private static String createDisplayName(final Configuration configuration) {
        String manufacturer;
        String model;
        // An empty display name stays empty for SIX_DIGITS and otherwise becomes the device name.
        // For manufacturer "maker" and model "Maker X1" the name is "Maker X1"; for model "X1" it
        // is "MAKER X1".
        String displayName = configuration.displayName();
        if (TextUtils.isEmpty(displayName)) {
            if (configuration.mode() == Input.Mode.SIX_DIGITS) {
                displayName = "";
            } else {
                manufacturer = Build.MANUFACTURER;
                model = Build.MODEL;
                final Locale locale = Locale.getDefault();
                if (model.toLowerCase(locale).startsWith(manufacturer.toLowerCase(locale))) {
                    displayName = model;
                } else {
                    displayName = manufacturer.toUpperCase(locale) + " " + model;
                }
            }
        }
        return displayName;
    }

    private void initTimeout() {
        if (configuration == null) {
            return;
        }
        // Any earlier timer is cancelled first, so at most one can fire.
        cancelTimeout();

        // The timeout is in seconds: 30 gives a 30000 ms timer ticking every second with no tick
        // work, ending in terminate. Null or non-positive values leave no timer at all.
        final Integer timeout = configuration.timeout();
        if (timeout != null && timeout > 0) {
            Trace.i("Connection timeout set to " + timeout + "s");
            countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    terminate("Timeout reached");
                }
            }.start();
        }
    }

    private void cancelTimeout() {
        if (countDownTimer != null) {
            Trace.i("UniversalService.cancelTimeout()");
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Called from both connection and registration events. Early returns without terminate simply
     * wait for the other event to call again.
     */
    private synchronized void preExecuteMode() {
        Trace.i("UniversalService.preExecuteMode()");

        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        if (is(Universal.Status.IDLE)) {
            terminate("Status is " + Universal.Status.IDLE.name());
            return;
        }

        final Input.Mode mode = configuration.mode();
        if (mode == null) {
            terminate("mode is null");
            return;
        }

        final Rtcc rtcc = Rtcc.instance();
        if (rtcc.status() != Rtcc.Status.CONNECTED) {
            return;
        }

        final User user = rtcc.user();
        if (user == null || user.status() != User.Status.REGISTERED) {
            return;
        }

        // The first complete pass sets executionPending and executes the mode. Later passes, such
        // as after a reconnection, only re-request ACD for ACD_EXTERNAL when no call exists and
        // restartAcd was set.
        boolean stop = executionPending;
        executionPending = true;
        if (stop) {
            switch (mode) {
                case ACD_EXTERNAL: {
                    if (rtcc.call().get() == null && restartAcd) {
                        processAcdExternal();
                    }
                    break;
                }
            }
        } else {
            // The connection is reported to case management before the mode runs.
            CaseReportClient.onConnected(configuration, user);
            executeMode();
        }
    }

    private void executeMode() {
        Trace.i("UniversalService.executeMode()");

        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        final Input.Mode mode = configuration.mode();
        if (mode == null) {
            terminate("mode is null");
            return;
        }

        if (is(Universal.Status.IDLE)) {
            terminate("Status is " + Universal.Status.IDLE.name());
            return;
        }

        // Data channel messages go to the callee id, or to "recipient" when none is configured.
        String calleeId = configuration.calleeId();
        if (TextUtils.isEmpty(calleeId)) {
            calleeId = "recipient";
        }

        final String externalToken = configuration.externalToken();
        final String extraData = configuration.extraData();

        switch (mode) {
            case SIX_DIGITS:
                // Six-digit sessions that have a reference send the ACD message, prefixed with
                // SIPOK@@, before dialing.
                if (!TextUtils.isEmpty(configuration.lanmezo())) {
                    final String payload = "SIPOK@@" + Acd.createMessage(getApplicationContext(), configuration).toString();
                    sendDataChannel(calleeId, payload);
                }
                break;
        }

        // An external token and extra data are each sent as a separate prefixed message, before
        // the mode-specific action below.
        if (!TextUtils.isEmpty(externalToken)) {
            final String payload = "SIPOK@@" + externalToken;
            sendDataChannel(calleeId, payload);
        }

        if (!TextUtils.isEmpty(extraData)) {
            final String payload = "SENDTEXT@@" + extraData;
            sendDataChannel(calleeId, payload);
        }

        Trace.i(String.format("UniversalService.preExecuteMode(%s)", mode.name()));
        switch (mode) {
            case PHONE:
                processRequestDirectCall();
                break;

            case SIX_DIGITS:
                processSixDigits();
                break;

            case JOIN_INTERNAL:
            case JOIN_EXTERNAL:
                processJoinConf();
                break;

            case INTERNAL:
                processCall();
                break;

            case HOST:
                processHostConf();
                break;

            case WAIT_INTERNAL:
                processWaitInternal();
                break;

            case WAIT_EXTERNAL:
                processWaitExternal();
                break;

            case ACD_EXTERNAL:
                processAcdExternal();
                break;

            default:
                terminate("preExecuteMode() `" + mode + "` not handled!");
                break;
        }
    }

    private boolean sendDataChannel(final String uid, final String payload) {
        // The payload is encoded with the platform default charset. A false result means Rtcc
        // could not send it, which is only logged.
        boolean send = Rtcc.instance().dataChannel().send(payload.getBytes(), 0, uid);
        if (!send) {
            // The payload may carry tokens, so it is not logged.
            Trace.e("Error while sending DataChannel message to `" + uid + "`");
        }
        return send;
    }

    private void processRequestDirectCall() {
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }
        // The direct call request is sent to the callee as @DIRECT_REQUEST@ followed by the ACD
        // JSON. The answer arrives in onDataChannelOutOfBandEvent.
        sendDataChannel(configuration.calleeId(), "@DIRECT_REQUEST@" + Acd.createMessage(getApplicationContext(), configuration).toString());
    }

    private void processCall() {
        timing.call();

        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        final String uid = configuration.calleeId();
        if (uid == null) {
            terminate("uid is null");
        } else {

            /*
             * With a recording set up as host, an ad hoc meeting point
             * is created instead of a direct call.
             */
            if (configuration.recording() != null && configuration.role() == Input.Role.HOST) {
                // The meeting point continues in onMeetingPointStatusEvent: CREATED hosts it, and
                // HOSTED places the call and invites the callee.
                Rtcc.instance().meetingPoint().create(MeetingPoint.Config.adhoc(null, null));
            } else {
                final Call.Parameters parameters = createCallParameters();
                Rtcc.instance().call().create(uid, parameters);
            }
        }
    }

    private void processSixDigits() {
        timing.call();

        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        final Call.Parameters parameters = createCallParameters();
        final String pin = configuration.pin();
        if (pin == null) {
            terminate("pin is null");
        } else {
            // The pin itself is dialed as the call target.
            Rtcc.instance().call().create(pin, parameters);
        }
    }

    private void processJoinConf() {
        timing.joinMeetingPoint();
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }
        final String mpid = configuration.mpid();
        if (mpid == null) {
            terminate("mpid is null");
        } else {
            // Joins as attendee, passing the hash only when one is configured.
            // onMeetingPointRequestEvent then places the call on ACCEPT.
            final MeetingPoint meetingPoint = Rtcc.instance().meetingPoint().asAttendee(mpid);
            final String hash = configuration.hash();
            if (TextUtils.isEmpty(hash)) {
                meetingPoint.join();
            } else {
                meetingPoint.join(hash);
            }
        }
    }

    private void processHostConf() {
        timing.hostMeetingPoint();
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }
        final String mpid = configuration.mpid();
        if (mpid == null) {
            terminate("mpid is null");
        } else {
            // Hosting continues in onMeetingPointStatusEvent once the meeting point is HOSTED.
            Rtcc.instance().meetingPoint().asHost(mpid).host();
        }
    }

    private void processWaitInternal() {
        Trace.d("processWaitInternal");
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        // Waiting modes place no call themselves. The agent is notified, and the incoming call is
        // accepted on RINGING in onCallStatusEvent.
        if (configuration.isMobileAgentOrDefault() && configuration.role() == Input.Role.HOST) {
            AgentClient.notifyAgent(configuration, Universal.agent().getAgentUsecase());
        }
    }

    private void processWaitExternal() {
        Trace.d("processWaitExternal");
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        if (configuration.isMobileAgentOrDefault()) {
            final Input.Role role = configuration.role();
            Trace.d("role: " + role);
            if (role == Input.Role.GUEST) {
                // A failed notification ends the session only while it is still connecting.
                LanmeZoClient.notifyAgent(configuration, new LanmeZoClient.NotifyAgentCallback() {

                    @Override
                    public void onNotifyAgentSuccess() {
                    }

                    @Override
                    public void onNotifyAgentFailure() {
                        if (is(Universal.Status.CONNECTING)) {
                            terminate();
                        }
                    }
                });
            }
        }
    }

    private void processAcdExternal() {
        timing.requestAcd();

        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }

        // A partner selects the HTTP agent request; without one the Rtcc ACD queue is used.
        final String partner = configuration.partner();
        if (TextUtils.isEmpty(partner)) {
            processAcdExternalRtcc();
        } else {
            processAcdExternalHttp();
        }
    }

    private void processAcdExternalRtcc() {
        // Clearing restartAcd here ends any pending renewal after a reconnection.
        this.restartAcd = false;
        final int online = Presence.ONLINE.ordinal();
        Rtcc.instance().presence().set(online);

        // Mask and value are both required; if either is missing the session ends.
        final Long mask = configuration.acdMask();
        final Long value = configuration.acdValue();
        if (mask == null || value == null) {
            terminate("ACD error: mask:" + mask + " value:" + value);
        } else {
            Rtcc.instance().acd().request(mask, value);
        }
    }

    private void processAcdExternalHttp() {
        // While restartAcd is set the HTTP request is not sent again; only the Rtcc path clears
        // the flag.
        if (this.restartAcd) {
            return;
        }

        /*
         * Extract datas from configuration
         */
        final String customerReference = configuration.partner();

        // The cast relies on createUser building an external user for ACD_EXTERNAL.
        final User.External user = (User.External) Rtcc.instance().user();
        // A user suffix "abc" gives "_acd_external_abc"; without a user the suffix is
        // "_acd_external_".
        final String suffix = "_acd_external_" + ((user != null) ? user.suffix() : "");
        final Reference.Product product = configuration.product();
        // A missing product or usecase is sent as id 0, and without a user the device name is sent
        // as display name.
        final int productId = (product != null) ? product.id : 0;
        final Reference.Usecase usecase = configuration.usecase();
        final int usecaseId = (usecase != null) ? usecase.id : 0;
        final String reference = configuration.lanmezo();
        final String displayName = (user != null) ? user.displayName() : Util.deviceName();

        /*
         * Creates HTTP headers & ACD Request.
         */
        final com.lanmezo.universal.internal.api.model.AgentRequest.Request request = new com.lanmezo.universal.internal.api.model.AgentRequest.Request(
                this,
                customerReference,
                suffix,
                usecaseId,
                productId,
                displayName,
                configuration.caseId()
        );
        // The configuration's reference builds the Authorization header.
        final String authorization = Headers.Authorization.REFERENCE.with(reference);

        /*
         * Sends the request to the server.
         */
        final retrofit2.Call<com.lanmezo.universal.internal.api.model.AgentRequest.Response> call = LanmeZoClient.get(Environment.with(configuration)).requestAgent(authorization, request);
        call.enqueue(new Callback<com.lanmezo.universal.internal.api.model.AgentRequest.Response>() {
            @Override
            public void onResponse(final retrofit2.Call<com.lanmezo.universal.internal.api.model.AgentRequest.Response> call, final Response<com.lanmezo.universal.internal.api.model.AgentRequest.Response> response) {
                // Responses that arrive after the session left CONNECTING are ignored.
                if (!is(Universal.Status.CONNECTING)) return;
                /*
                 * A successful response or a 410 status is handled as an agent request;
                 * anything else terminates.
                 */
                if (response.isSuccessful() || response.code() == 410) {
                    // For a 410 the error body is parsed with Gson into the same response type, so
                    // its data is handled like a success.
                    final com.lanmezo.universal.internal.api.model.AgentRequest.Response body = response.isSuccessful()
                            ? response.body()
                            : new Gson().fromJson(response.errorBody().charStream(), com.lanmezo.universal.internal.api.model.AgentRequest.Response.class);
                    if (body != null) {
                        handleHttpAgentRequestResponse(body.data());
                    } else {
                        terminate();
                    }
                } else {
                    terminate();
                }
            }

            @Override
            public void onFailure(final retrofit2.Call<com.lanmezo.universal.internal.api.model.AgentRequest.Response> call, final Throwable t) {
                Trace.e(Util.printStackTrace(t));
                if (is(Universal.Status.CONNECTING)) {
                    terminate();
                }
            }
        });
    }

    private void handleHttpAgentRequestResponse(final com.lanmezo.universal.internal.api.model.AgentRequest.Response.Data data) {
        // A request that is not pending ends the session, and the event is still posted after
        // terminate.
        this.agentRequest = new AgentRequest(data.id, data.estimatedTime, data.status);
        if (!this.agentRequest.isPending()) {
            terminate();
        }
        Rtcc.instance().bus().post(new UniversalAgentRequestEvent(this.agentRequest));
    }

    /**
     * Chooses the cancel path by the same partner rule as processAcdExternal. Without a
     * configuration there is nothing to cancel.
     */
    private void cancelAcdExternal() {
        if (configuration == null) {
            return;
        }

        final String partner = configuration.partner();
        if (TextUtils.isEmpty(partner)) {
            cancelAcdExternalRtcc();
        } else {
            cancelAcdExternalHttp();
        }
    }

    private void cancelAcdExternalRtcc() {
        Rtcc.instance().acd().cancel();
    }

    private void cancelAcdExternalHttp() {
        // Only an HTTP request that was answered can be cancelled. The stored request id is sent
        // both as a parameter and in the body.
        if (this.agentRequest == null) {
            return;
        }

        /*
         * Extract customer reference.
         */
        final String reference = configuration.lanmezo();
        /*
         * Creates the Authorization header from reference.
         */
        final String authorization = Headers.Authorization.REFERENCE.with(reference);
        /*
         * Creates ACD cancel request body.
         */
        final String uid = this.agentRequest.id();
        final AgentCancel.Request bodyObj = new AgentCancel.Request(uid);
        /*
         * Sends the cancel ACD request.
         */
        LanmeZoClient.get(Environment.with(configuration)).cancelAgent(authorization, uid, bodyObj).enqueue(new EmptyCallback<>());

        // The cancel is fire-and-forget, and the request is dropped locally at once, so a second
        // cancel sends nothing.
        this.agentRequest = null;
    }

    private Call.Parameters createCallParameters() {
        final Call.Parameters parameters = new Call.Parameters();
        // Without a configuration the default parameters are returned unchanged.
        if (configuration == null) {
            return parameters;
        }

        final Input.VideoProfile videoProfile = configuration.videoProfileOrDefault();
        // SD maps to QVGA and MD to VGA; other profiles keep the default.
        switch (videoProfile) {
            case SD:
                parameters.videoProfile(VideoModule.Profile.QVGA);
                break;

            case MD:
                parameters.videoProfile(VideoModule.Profile.VGA);
                break;

            default:
                break;
        }

        final Input.VideoOut videoOut = configuration.videoOutOrDefault();
        switch (videoOut) {
            case FRONT:
                parameters.cameraSource(VideoModule.CameraSource.FRONT);
                break;

            case REAR:
                parameters.cameraSource(VideoModule.CameraSource.BACK);
                break;

            case NO:
                parameters.video(false);
                break;
        }

        // Overrides the earlier video flag: video starts only when startup video is on and the
        // outgoing camera is not NO. For example, REAR with startup off selects the back camera
        // but starts with video off.
        parameters.video(configuration.videoOutStartupOrDefault() && videoOut != Input.VideoOut.NO);

        parameters.audio(!configuration.muteOrDefault());

        // Callee types 1 and 0, set during sign-in, are copied to uidType; any other value leaves
        // the default.
        switch (configuration.calleeTypeOrDefault()) {
            case 1:
                parameters.uidType(1);
                break;

            case 0:
                parameters.uidType(0);
                break;
        }

        return parameters;
    }

    private void terminate() {
        terminate(null);
    }

    private void terminate(@Nullable final String errorMessage) {
        final Rtcc rtcc = Rtcc.instance();
        final Rtcc.Status status = rtcc.status();

        if (errorMessage == null) {
            Trace.trace(String.format("UniversalService.terminate(%s)", status.name()));
        } else {
            Trace.e("UniversalService.terminate(" + errorMessage + ") status:" + status.name());
        }

        // Overlays, the overlay-permission notification and the timeout are cleared first,
        // whatever the Rtcc status.
        CallOverlay.terminate(this);
        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(this);
        cancelTimeout();

        // The activity log is reported at most once per service instance; the ENDED handler sets
        // the same flag after its own report.
        if (!ignoreActivityLogOnTerminate) {
            ignoreActivityLogOnTerminate = ActivityLogDetector.onTerminateRequested(configuration, rtcc.call().get(), rtcc.user(), status, this.status);
        }

        // Teardown follows the Rtcc status. A connected or connecting session hangs up or
        // disconnects, and later events such as DISCONNECTED or call ENDED come back here. Only an
        // idle or disconnecting Rtcc sets IDLE and stops the service.
        switch (status) {
            case CONNECTED:
            case NETWORK_LOST:
                // A pending ACD wait is cancelled only while still CONNECTING, before any call has
                // become active.
                if (is(Universal.Status.CONNECTING)) {
                    if (configuration != null && configuration.mode() == Input.Mode.ACD_EXTERNAL) {
                        cancelAcdExternal();
                    }
                }

                final Call call = rtcc.call().get();
                if (call != null) {
                    Util.requestHangup(call);
                    // A ringing call is denied. Otherwise a conference admin kicks each
                    // participant before hanging up.
                    if (call.status() == Call.Status.RINGING) {
                        call.deny();
                    } else {
                        if (call.isConference()) {
                            final Participant myself = call.conference().myself();
                            if (myself != null && myself.isAdmin()) {
                                for (final Participant participant : call.conference().participants()) {
                                    participant.kick();
                                }
                            }
                        }
                        call.hangup();
                    }
                } else {
                    // Without a call, the connection itself is closed.
                    rtcc.disconnect();
                }
                break;

            case CONNECTING:
                rtcc.disconnect();
                break;

            case DISCONNECTING:
            case IDLE:
                setProgress(Universal.Status.IDLE);
                stopSelf();
                break;
        }
    }

    @Event
    public void onGlobalStatusEvent(final StatusEvent event) {
        // The notification is refreshed on every global status change, and a new connection also
        // triggers device monitoring.
        UniversalServiceNotification.show(this);

        switch (event.status()) {
            case CONNECTED:
                DeviceMonitoring.trigger(deviceMonitoring);
                break;
        }
    }

    @Event
    public void onCallStatusEvent(final net.midanex.sdk.event.call.StatusEvent event) {
        // Call events that arrive without a configuration terminate the session.
        if (configuration == null) {
            terminate("Configuration is null");
            return;
        }
        final Recording recording = configuration.recording();

        switch (event.status()) {
            case CREATING:
                // CREATING registers the configuration's remote state pipe and replaces device
                // monitoring with a new monitor for the current user.
                registerInbandPipe(this.configuration.remoteState());
                DeviceMonitoring.stop(deviceMonitoring);
                deviceMonitoring = DeviceMonitoring.create(this, Rtcc.instance().user());
                DeviceMonitoring.start(deviceMonitoring);
                break;

            case PROCEEDING:
                this.timing.onCallProceeding();
                break;

            case RINGING:
                this.timing.onCallRinging();
                // Incoming calls are accepted automatically with the configured parameters, which
                // is how the waiting modes receive their call.
                event.call().accept(createCallParameters());
                break;

            case ACTIVE:
                this.timing.onCallActive();
                // The call is up, so the connection timeout is cancelled before the status
                // changes.
                cancelTimeout();
                setProgress(Universal.Status.ACTIVE);

                CallActivity.start(this);

                // The remote side is told about a muted start and asked for the IP address.
                if (event.call().audio().isRecorderMuted()) {
                    DataChannelAction.STARTED_MUTE.send(dc);
                }

                DataChannelAction.GET_IP_ADDRESS.send(dc);
                DeviceMonitoring.trigger(deviceMonitoring);

                /*
                 * Start recording if there is a recording setup in the configuration.
                 */
                if (configuration.mode() == Input.Mode.INTERNAL && recording != null && configuration.role() == Input.Role.HOST && event.call().isConference()) {
                    // An INTERNAL conference call hosted with a recording setup creates the
                    // recording remotely and starts it on the conference. The callback first
                    // checks that the call and the session are both still active.
                    AgentClient.createRecording(configuration, new AgentClient.CreateRecordingCallback() {

                        @Override
                        public void onCreateRecordingSuccess(final String id) {
                            final Call call = event.call();
                            if (call.status() != Call.Status.ACTIVE) return;
                            if (!is(Universal.Status.ACTIVE)) return;

                            recording.id = id;

                            RecordingModule.Mode mode;
                            if (recording.audioOnly) {
                                mode = RecordingModule.Mode.AUDIO_ONLY;
                            } else {
                                mode = RecordingModule.Mode.AUDIO_AND_VIDEO;
                            }
                            call.conference().recording().start("file://" + id, mode);
                        }

                        @Override
                        public void onCreateRecordingFailure() {
                        }
                    });
                }
                break;

            case ENDED:
                // ENDED wraps up in order: remove the pipe, report the activity log, stop
                // monitoring, toast and post the call report, open the survey, mark the recording
                // stopped, revoke the invite, trigger the media upload, and finally terminate.
                timing.onCallEnded();

                unregisterInbandPipe(this.configuration.remoteState());
                ActivityLogDetector.onCallStatusEnded(configuration, event.call(), Rtcc.instance().user());
                // Keeps terminate from reporting the activity log a second time.
                ignoreActivityLogOnTerminate = true;
                DeviceMonitoring.stop(deviceMonitoring);

                toastCallReport(event);
                Rtcc.instance().bus().post(new UniversalCallReportEvent(event.call()));
                SurveyActivity.start(this, configuration);
                AgentClient.updateRecording(recording, com.lanmezo.universal.internal.agent.model.Recording.Status.STOPPED);

                AgentClient.revokeInvite(configuration.suffix(), new UniversalAgent.RevokeInviteCallback.Empty());

                /*
                 * Triggers the media upload.
                 */
                Universal.media().triggerUpload();

                terminate();
                break;
        }

        // Every status, including those not handled above, is forwarded to case reporting.
        CaseReportClient.onCallStatusEvent(event, configuration);
    }

    private void toastCallReport(final net.midanex.sdk.event.call.StatusEvent event) {
        final Call call = event.call();
        final Call.EndReason endReason = call.endReason();
        // A missing end reason or a zero active duration is reported with the error toast.
        if (endReason == null || call.activeDuration() == 0) {
            Util.toast(this, R.string.universal_call_report_error);
            return;
        }

        switch (endReason) {
            case LOCAL:
                Util.toast(this, R.string.universal_call_report_locally_ended);
                break;
            case REMOTE:
                Util.toast(this, R.string.universal_call_report_remotely_ended);
                break;
            case UNEXPECTED:
                Util.toast(this, R.string.universal_call_report_ended_unexpected);
                break;
        }
    }

    @Event
    public void onParticipantsEvent(final ParticipantsEvent event) {
        final Call call = event.call();
        // Only active calls, with a configuration present, are inspected.
        if (configuration == null || call.status() != Call.Status.ACTIVE) {
            return;
        }

        //noinspection ConstantConditions
        final Participant myself = call.conference().myself();
        final Participant[] participants = event.participants();

        // When the list drops from at least one participant to none, the session is stopped
        // through the STOP intent. For example, [guest] followed by [] stops, but [] followed by
        // [] does not.
        if (previousParticipants != null && previousParticipants.length > 0 && participants.length == 0) {
            stop();
        }

        previousParticipants = participants;

        final Recording recording = configuration.recording();
        // As admin with a recording, active-speaker locking pins either this participant or the
        // first remote one. A participant that is already locked is left alone.
        if (recording != null && myself.isAdmin()) {
            if (recording.activeSpeakerHost) {
                if (!myself.isLocked()) {
                    myself.lock(true);
                }
            } else if (recording.activeSpeakerGuest) {
                if (participants.length > 0) {
                    final Participant guest = participants[0];
                    if (!guest.isLocked()) {
                        guest.lock(true);
                    }
                }
            }
        }
    }

    @Event
    public void onRecordingEvent(final RecordingEvent event) {
        if (configuration != null && event.isRecording() && event.call().status() == Call.Status.ACTIVE) {
            final Recording recording = configuration.recording();
            // Marks the recording as started on the first recording event only, so the remote
            // status is updated once.
            if (recording != null && !recording.started) {
                recording.started = true;
                AgentClient.updateRecording(recording, com.lanmezo.universal.internal.agent.model.Recording.Status.STARTED);
            }
        }
    }

    @Event
    public void onAudioEvent(final AudioEvent event) {
        // Mirrors local mute changes to the remote side during an active call.
        if (event.call().status() == Call.Status.ACTIVE) {
            (event.isRecorderMuted() ? DataChannelAction.STARTED_MUTE : DataChannelAction.STOPPED_MUTE).send(dc);
        }
    }

    @Event
    public void onVideoEvent(final VideoEvent event) {
        if (!event.isSending()) {
            event.call().parameters().extras().remove("RESTART_IGNORE_VIDEO_PRODUCER");
        }
        if (event.isSending()) {
            event.call().parameters().extras().remove("RESTART_VIDEO_AFTER_PICTURE");
        }
    }

    @Event
    public void onVideoProfileEvent(final VideoProfileEvent event) {
        // The Rtcc profile change is stored in the call parameters and re-posted as
        // LiveSightVideoProfileEvent, which onLiveSightVideoProfileEvent applies to a UVC
        // producer.
        final LiveSightVideoProfileEvent videoProfileEvent = new LiveSightVideoProfileEvent(event);
        event.call().parameters().videoProfile(videoProfileEvent.profile());
        Rtcc.instance().bus().post(videoProfileEvent);
    }

    @Event
    public void onMeetingPointErrorEvent(final ErrorEvent event) {
        // Any meeting point error ends the session.
        terminate();
    }

    @Event
    public void onMeetingPointRequestEvent(final RequestEvent event) {
        // Requests on a hosted meeting point are ignored here; hosting is driven by
        // onMeetingPointStatusEvent.
        if (event.meetingPoint().isHost()) {
            return;
        }

        switch (event.type()) {
            // ACCEPT and INVITE both place the call into the meeting point, and INVITE first
            // accepts the inviter when a uid is given. JOIN only records timing, and any other
            // type ends the session.
            case ACCEPT:
                timing.onMeetingPointAccepted();
                timing.call();
                event.meetingPoint().call(createCallParameters());
                break;

            case JOIN:
                timing.onMeetingPointJoined();
                break;

            case INVITE:
                final String uid = event.uid();
                if (uid != null) {
                    event.meetingPoint().accept(uid);
                }
                timing.call();
                event.meetingPoint().call(createCallParameters());
                break;

            default:
                terminate("MeetingPoint RequestEvent not handled");
                break;
        }
    }

    @Event
    public void onMeetingPointStatusEvent(final net.midanex.sdk.event.meetingpoint.StatusEvent event) {
        switch (event.status()) {
            case CREATED:
                // A newly created meeting point is hosted right away.
                event.meetingPoint().host();
                break;

            case HOSTED:
                timing.onMeetingPointHosted();
                timing.call();
                event.meetingPoint().call(createCallParameters());

                /*
                 * With a recording set up as host, the callee is invited
                 * to the hosted meeting point.
                 */
                if (configuration != null && configuration.mode() == Input.Mode.INTERNAL && configuration.recording() != null && configuration.role() == Input.Role.HOST) {
                    event.meetingPoint().invite(configuration.calleeId());
                }

                break;
        }
    }

    @Event
    public void onDataChannelOutOfBandEvent(final DataChannelOutOfBandEvent event) {
        if (configuration == null) {
            return;
        }

        final byte[] payload = event.payload();
        if (payload == null) {
            return;
        }

        // Actions such as propositions are handled first and stop further processing.
        if (handleDataChannelOutOfBandAction(event)) {
            return;
        }

        final Input.Mode mode = configuration.mode();
        if (mode == null) {
            return;
        }

        switch (mode) {
            case PHONE:
                // In PHONE mode the callee's answer arrives here: a decline ends the session and
                // an accept changes nothing.
                if (Arrays.equals(payload, "@DIRECT_ACCEPT@".getBytes())) {

                } else if (Arrays.equals(payload, "@DIRECT_DECLINE@".getBytes())) {
                    terminate("Remote user declined direct call");
                }
                break;

            case ACD_EXTERNAL: {
                // ACD messages are recognised by prefix. An info request is acknowledged and
                // answered to its sender with the ACD JSON. A call request carries JSON whose
                // "mpi" value is the meeting point to join. An incoming request carries agent
                // request data, handled like the HTTP response.
                final String payloadString = new String(payload);

                if (payloadString.startsWith("@ACD@INFO")) {
                    event.ack(event.id());
                    final JSONObject json = Acd.createMessage(this, configuration);
                    sendDataChannel(event.uid(), "@ACD@INFO" + json.toString());

                } else if (payloadString.startsWith("@CALL_REQUEST@")) {
                    try {
                        timing.joinMeetingPoint();
                        // Any parse or join failure ends the session, with the exception text as
                        // the message.
                        final JSONObject json = new JSONObject(payloadString.replace("@CALL_REQUEST@", ""));
                        final String mpid = json.getString("mpi");
                        final MeetingPoint meetingPoint = Rtcc.instance().meetingPoint().asAttendee(mpid);
                        final String hash = configuration.hash();
                        if (TextUtils.isEmpty(hash)) {
                            meetingPoint.join();
                        } else {
                            meetingPoint.join(hash);
                        }
                    } catch (Exception e) {
                        terminate(e.toString());
                    }

                } else if (payloadString.startsWith("@INCOMING_REQUEST@")) {
                    // Only partner (HTTP) sessions accept it, and parse failures are only printed.
                    if (!TextUtils.isEmpty(configuration.partner())) {
                        try {
                            final com.lanmezo.universal.internal.api.model.AgentRequest.Response.Data response = new Gson().fromJson(
                                    payloadString.replace("@INCOMING_REQUEST@", ""),
                                    com.lanmezo.universal.internal.api.model.AgentRequest.Response.Data.class
                            );
                            handleHttpAgentRequestResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
        }
    }

    private boolean handleDataChannelOutOfBandAction(final DataChannelOutOfBandEvent event) {
        // Wrappers come from the shared pool; a fresh one is made when the pool is empty.
        DataChannelAction.Wrapper wrapper = poolOfDataChannelInbandEventWrapper.acquire();
        if (wrapper == null) {
            wrapper = new DataChannelAction.Wrapper();
        }

        final DataChannelAction action = DataChannelAction.valueOf(event.payload(), wrapper);
        if (action != null) {
            switch (action) {
                case PROPOSITION: {
                    final Call call = Rtcc.instance().call().get();
                    // Without a call, or on any channel other than 1337, the proposition is
                    // dropped but still reported as handled.
                    if (call == null) return true;
                    // Propositions are only accepted on data channel id 1337.
                    if (event.id() != 1337) return true;

                    /*
                     * Parses the JSON Extra data as proposition.
                     */
                    final Proposition proposition = Proposition.fromJson(wrapper.extra, configuration);
                    if (proposition == null) return true;

                    // CREATED sets the call's pending proposition. DELETED removes it only if its
                    // id equals the pending one, so deleting an older proposition leaves a newer
                    // one in place.
                    if (proposition.is(Proposition.State.CREATED)) {
                        /*
                         * Set the proposition on the current call.
                         */
                        CallParameters.setPendingProposition(call, proposition);
                    } else if (proposition.is(Proposition.State.DELETED)) {
                        /*
                         * Since the proposition is deleted, we can remove the pending one.
                         */
                        final Proposition current = CallParameters.getPendingProposition(call);
                        if (current != null && current.id() != null && current.id().equals(proposition.id())) {
                            CallParameters.removePendingProposition(call);
                        }
                    }

                    /*
                     * Posts the proposition event.
                     */
                    Rtcc.instance().bus().post(new PropositionEvent(proposition));
                    return true;
                }
            }
        }

        // Unhandled payloads return their wrapper to the pool and fall through to the mode
        // handling.
        poolOfDataChannelInbandEventWrapper.release(wrapper);
        return false;
    }

    @Event
    public void onDataChannelInbandEvent(final DataChannelInBandEvent event) {
        // Inband actions are ignored outside a call.
        final Call call = Rtcc.instance().call().get();
        if (call == null) return;

        DataChannelAction.Wrapper wrapper = poolOfDataChannelInbandEventWrapper.acquire();
        if (wrapper == null) {
            wrapper = new DataChannelAction.Wrapper();
        }

        final DataChannelAction action = DataChannelAction.valueOf(event.payload(), wrapper);
        if (action != null) {
            if (Trace.isLoggable(android.util.Log.DEBUG)) {
                Trace.d("onDataChannelInbandEvent " + action + " " + wrapper.extra);
            }

            handleDataChannelInbandEvent(call, wrapper, action);
        }

        poolOfDataChannelInbandEventWrapper.release(wrapper);
    }

    /**
     * Returns true when the action is consumed here. Actions that break out of the switch, or are
     * not listed in it, are forwarded to every registered pipe; for example, START_LOCATION with a
     * CallActivity pipe present is left to that activity.
     */
    private boolean handleDataChannelInbandEvent(Call call, DataChannelAction.Wrapper wrapper, DataChannelAction action) {
        // Attendees pass only drawing and pointer actions, which the switch below does not handle,
        // so they go straight to the pipes. All other actions are dropped with false.
        if (ignoreAndFilterInbandDatachannel) {
            switch (action) {
                case DRAW:
                case DRAW2:
                case ERASE:
                case DROP:
                case DROP2:
                case POINTER:
                case POINTER2:
                    // Only these actions are handled when ignoreAndFilterInbandDatachannel is set
                    break;
                default:
                    return false;
            }
        }

        switch (action) {
            case START_HOLD:
            case STOP_HOLD:
            case SNAPSHOT:
            case ZOOM_CAMERA: {
                final VideoProducer producer = call.video().producer();
                // Hold, snapshot and zoom act on a UVC camera only; with any other producer they
                // fall through to the pipes.
                if (producer instanceof UvcProducer) {
                    final UvcProducer uvc = (UvcProducer) producer;
                    switch (action) {
                        case START_HOLD:
                            uvc.pause();
                            return true;
                        case STOP_HOLD:
                            uvc.resume();
                            return true;
                        case SNAPSHOT:
                            uvc.snapshot();
                            return true;
                        case ZOOM_CAMERA:
                            // Zoom arrives as four hex digits, for example "0032" is 50, and is
                            // converted by ViewUtils.intPercentToFloatPercent. It is applied only
                            // when zoom is available and the camera is not paused.
                            if (wrapper.extra != null
                                    && wrapper.extra.length() == 4
                                    && uvc.isZoomAvailable()
                                    && !uvc.isPaused()) {
                                final float zoom = ViewUtils.intPercentToFloatPercent(Integer.valueOf(wrapper.extra, 16));
                                uvc.setZoom(zoom);
                            }
                            return true;
                    }
                }
                break;
            }

            case GET_IP_ADDRESS: {
                final User user = Rtcc.instance().user();
                // Replies with this user's IP, or an empty string when there is no user.
                DataChannelAction.IP_ADDRESS.send(dc, new Object[]{user != null ? user.ip() : ""});
                return true;
            }

            case GET_PROPERTIES: {
                DataChannelAction.PROPERTIES.send(dc, new Object[]{Properties.get(getApplicationContext()).toString()});
                return true;
            }
            // Replies coming from the remote side are consumed without forwarding.
            case PROPERTIES:
            case IP_ADDRESS:
                return true;

            // If the recorder is already muted, the current state is confirmed instead of muting
            // again; STOP_MUTE works the same way for unmuting.
            case START_MUTE:
                if (!call.audio().isRecorderMuted()) {
                    call.audio().muteRecorder(true);
                } else {
                    DataChannelAction.STARTED_MUTE.send(dc);
                }
                return true;

            case STOP_MUTE:
                if (call.audio().isRecorderMuted()) {
                    call.audio().muteRecorder(false);
                } else {
                    DataChannelAction.STOPPED_MUTE.send(dc);
                }
                return true;

            case START_LOCATION:
                // Without a listening CallActivity the request is parked on the call; with one it
                // is forwarded to that activity.
                if (!isCallActivityListening()) {
                    CallParameters.setPendingLocationRequest(call);
                    return true;
                }
                break;

            case STOP_LOCATION:
                CallParameters.removePendingLocationRequest(call);
                LocationService.stop(this);
                return true;

            case LOCATION:
                CallParameters.setLastRemoteLocation(call, wrapper.extra);
                return true;

            case GET_STATE: {
                DataChannelAction.STATE.send(State.create().toJson());
                return true;
            }

            case GET_DEVICE_STATUS:
                DeviceMonitoring.trigger(deviceMonitoring);
                return true;

            case START_SCREENCAST:
                // Without a listening CallActivity the request is parked on the call and the
                // activity is started.
                if (!isCallActivityListening()) {
                    CallParameters.setPendingScreencastRequest(call);
                    CallActivity.start(this);
                    return true;
                }
                break;

            case STOP_PICTURE:
            case STOP_SHARE:
            case STOP_SCREENCAST:
                // STOP_PICTURE and STOP_SHARE are handled here only while the screenshare producer
                // is a ScreenCastOverlay, whereas STOP_SCREENCAST always clears the pending
                // request.
                if (action == DataChannelAction.STOP_SCREENCAST || (call.screenshare().producer() instanceof ScreenCastOverlay)) {
                    CallParameters.removePendingScreencastRequest(call);
                    if (!isCallActivityListening()) {
                        stopScreencast(call);
                        return true;
                    }
                }
                break;

            case MESSAGING: {
                final Message.Incoming message = DataChannelParser.Messaging.parse(wrapper.extra);
                // Messages that fail to parse are consumed silently.
                if (message == null) return true;

                final Messaging messaging = Messaging.from(Rtcc.instance(), call);
                messaging.onMessageReceived(message);
                /*
                 * Without a listening CallActivity, the received text message is toasted.
                 */
                if (!isCallActivityListening()) {
                    Toast.makeText(this, message.content(), Toast.LENGTH_LONG).show();
                }
                return true;
            }

            // The collimator state is stored on the call and confirmed to the remote side, then
            // also forwarded to the pipes.
            case START_COLLIMATOR:
                CallParameters.setShowCollimator(call, true);
                DataChannelAction.STARTED_COLLIMATOR.send(dc);
                break;

            case STOP_COLLIMATOR:
                CallParameters.setShowCollimator(call, false);
                DataChannelAction.STOPPED_COLLIMATOR.send(dc);
                break;
        }

        synchronized (pipes) {
            if (!pipes.isEmpty()) {
                // Forwarding holds the list's lock, so registration changes wait until it ends.
                for (int i = 0; i < pipes.size(); i++) {
                    pipes.get(i).onDataChannelInbandForward(action, wrapper.extra);
                }
            }
        }

        return false;
    }

    private void stopScreencast(final Call call) {
        // Below API 21 the stop is only reported. From API 21 on, a sending SCREEN-mode overlay is
        // unloaded and the call moves on to a pending web share or stops sharing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DataChannelAction.STOPPED_SCREENCAST.send(dc);
        } else {
            final ScreenshareModule screenshare = call.screenshare();
            final ScreenshareProducer producer = screenshare.producer();
            final boolean sending = screenshare.isSending();
            final Bundle extras = call.parameters().extras();
            final CallActivity.ScreenshareProducerMode mode = (CallActivity.ScreenshareProducerMode) extras.getSerializable("SCREENSHARE_MODE");

            if (sending && producer instanceof ScreenCastOverlay && mode == CallActivity.ScreenshareProducerMode.SCREEN) {
                ScreenCastOverlay.unload(this);
                extras.remove("SCREENSHARE_MODE");
                resumePendingScreenshareOrStop(call);
            } else {
                DataChannelAction.STOPPED_SCREENCAST.send(dc);
            }
        }
    }


    private void resumePendingScreenshareOrStop(final Call call) {
        final ScreenshareModule screenshare = call.screenshare();
        final Bundle extras = call.parameters().extras();
        // A pending share URL switches the mode to WEB and keeps the screenshare running.
        // Otherwise screenshare stops, and when RESTART_VIDEO_AFTER_PICTURE is set and video is
        // not sending, DelayedStopShareRestartVideo is registered on the bus first.
        if (!TextUtils.isEmpty(extras.getString("SCREENSHARE_URL"))) {
            extras.putSerializable("SCREENSHARE_MODE", CallActivity.ScreenshareProducerMode.WEB);
        } else {
            extras.remove("SCREENSHARE_MODE");
            if (extras.getBoolean("RESTART_VIDEO_AFTER_PICTURE", false)) {
                extras.remove("RESTART_VIDEO_AFTER_PICTURE");
                if (!call.video().isSending()) {
                    Rtcc.instance().bus().register(new DelayedStopShareRestartVideo(call));
                }
            }
            screenshare.stop();
        }
    }

    /**
     * True when any registered pipe is a CallActivity. The inband handlers use it to choose
     * between acting themselves and leaving the action to that activity.
     */
    private boolean isCallActivityListening() {
        synchronized (pipes) {
            if (!pipes.isEmpty()) {
                for (int i = 0; i < pipes.size(); i++) {
                    if (pipes.get(i) instanceof CallActivity) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Event
    public void onAcdQueueEvent(final AcdQueueEvent event) {
        // The ACD queue position and length feed the timing record.
        this.timing.onAcdUpdate(event.index(), event.length());
    }

    @Event
    public void onAcdReadyEvent(final AcdReadyEvent event) {
        this.timing.onAcdReady();
    }

    @Event
    public void onLiveSightVideoProfileEvent(final LiveSightVideoProfileEvent event) {
        final VideoModule video = event.call().video();
        final VideoProducer producer = video.producer();
        // The profile is applied only while video is being sent through a UVC producer.
        if (video.isSending() && producer instanceof UvcProducer) {
            ((UvcProducer) producer).setProfile(event.profile());
        }
    }

    @Event
    public void onDeadEvent(final DeadEvent<?> event) {
        // Only logs. Nothing else here reacts, so the start sequence continues only once a
        // ConsentResultEvent arrives.
        if (event.event() instanceof ConsentRequestEvent) {
            Trace.e("Consent requested but there is currently no listener!");
        }
    }

    enum Action {
        UNKNOWN, START, RESUME, STOP;

        /**
         * Null intents and unknown action names map to UNKNOWN. The match is case-sensitive:
         * "START" gives START, while "start" gives UNKNOWN.
         */
        public static Action safeValueOf(@Nullable final Intent intent) {
            final String name = intent == null ? null : intent.getAction();

            for (final Action value : values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }

            return UNKNOWN;
        }
    }

    @Override
    public void onDeviceAttached(Device device) {
        Log.d("UniversalService", "onDeviceAttached() called with: device = [" + device + "]");
        // A new attached device replaces the previous producer, which is torn down first.
        if (uvcProducer != null) {
            uvcProducer.teardown();
        }
        // This producer is what getUvcProducer exposes to other classes.
        uvcProducer = new UvcProducer(getApplicationContext(), device);
    }

    @Override
    public void onDeviceDetached(Device device) {
        Log.d("UniversalService", "onDeviceDetached() called with: device = [" + device + "]");
        // Detaching tears the producer down and clears the field, so getUvcProducer returns null
        // afterwards.
        if (uvcProducer != null) {
            uvcProducer.teardown();
            uvcProducer = null;
        }
    }

    @Override
    public void onDevicePermissionGranted(Device device) {
        Log.d("UniversalService", "onDevicePermissionGranted() called with: device = [" + device + "]");
    }

    @Override
    public void onDevicePermissionDenied(Device device) {
    }
}
