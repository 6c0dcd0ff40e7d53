/*
 * Keeps the single SDK entry point: it owns the connection state machine, the feature modules, the
 * event bus and the bridge to the native library. A client calls init, then connect with a user
 * builder; the native side then reports progress through the jni_eventCB callback, which moves
 * status through CONNECTING, CONNECTED, NETWORK_LOST, DISCONNECTING and back to IDLE, posting
 * StatusEvent and ConnectionEvent on the bus. The other jni_ callbacks route call, media,
 * conference, meeting point, data channel, presence and queue events to the matching module.
 * Teardown runs on a worker thread and needs the object monitor, which every jni_ callback and the
 * public disconnect also take.
 */
package net.midanex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.event.global.ConnectionEvent;
import net.midanex.sdk.event.global.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class Rtcc {

	public static int VERSION_CODE = BuildConfig.VERSION_CODE;
	public static String VERSION_NAME = BuildConfig.VERSION_NAME;

	static {
		// Runs once when the class is first loaded, so the build details show up in the log before
		// any instance exists.
		Log.i("Rtcc", String.format("Version:%s, Code:%d, Date:%s, Git:#%s, Mucl:%d, Type:%s", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.BUILD_DATE, BuildConfig.GIT_SHA, BuildConfig.VERSION_MUCL, BuildConfig.BUILD_TYPE));
	}

	/**
	 * The {#} marker is replaced by the numeric id passed to jni_getHap; see
	 * generateHapFromUserInput.
	 */
	private static final String HAP_DEFAULT = "https://hap{#}.voicecloud.example/v3/rtcc/mobile/";
	private static final String HAP_PATTERN = "{#}";
	/**
	 * Upper bound checked by the SERVERUNREACHABLE branch of jni_eventCB before it gives up
	 * retrying.
	 */
	private static final int MAX_CONNECTION_RETRY_COUNT = 100;

	/**
	 * Every native call made by this class goes through this interface, so the package-private
	 * constructor can be given an implementation other than JNI.
	 */
	public interface Native {
		/**
		 * Default implementation, which passes each call unchanged to the matching static method
		 * of Jni.
		 */
		Native JNI = new Native() {
			@Override
			public void connect(Rtcc rtcc, int skip, int threadCount, int loggerLevel) {
				Jni.nConnect(rtcc, skip, threadCount, loggerLevel);
			}

			@Override
			public void disconnect() {
				Jni.nDisconnect();
			}

			@Override
			public void disconnectEnd() {
				Jni.nDisconnectEnd();
			}

			@Override
			public void setStartupDetails(String api, String hardware, String version) {
				Jni.nSetStartupDetails(api, hardware, version);
			}

			@Override
			public void setOssData(String packageName, String hap) {
				Jni.nSetOssData(packageName, hap);
			}

			@Override
			public void setLoggerLevel(int level) {
				Jni.nSetLoggerLevel(level);
			}

			@Override
			public void authenticateInternal(String appid, String token, int deviceType, int id) {
				Jni.nAuthenticateInternal(appid, token, deviceType, id);
			}

			@Override
			public void authenticateExternal(String appid, String uid, String suffix, int deviceType, int id) {
				Jni.nAuthenticateExternal(appid, uid, suffix, deviceType, id);
			}

			@Override
			public void authenticateSixDigits(String appid, String uid, String suffix, int deviceType, int id) {
				Jni.nAuthenticateSixDigits(appid, uid, suffix, deviceType, id);
			}

			@Override
			public void goToBackground() {
				Jni.nGoToBackground();
			}

			@Override
			public void goToForeground() {
				Jni.nGoToForeground();
			}

			@Override
			public void brutalDisconnect() {
				Jni.nBrutalDisconnect();
			}
		};

		void connect(Rtcc rtcc, int skip, int threadCount, int loggerLevel);

		void disconnect();

		void disconnectEnd();

		void setStartupDetails(String api, String hardware, String version);

		void setOssData(String packageName, String hap);

		void setLoggerLevel(int level);

		void authenticateInternal(String appid, String token, int deviceType, int id);

		void authenticateExternal(String appid, String uid, String suffix, int deviceType, int id);

		void authenticateSixDigits(String appid, String uid, String suffix, int deviceType, int id);

		void goToBackground();

		void goToForeground();

		void brutalDisconnect();
	}

	/**
	 * Lifecycle of the single connection; updateStatus posts a StatusEvent on each change.
	 */
	public enum Status {
		IDLE, CONNECTING, CONNECTED, NETWORK_LOST, DISCONNECTING;
	}

	private static final Logger log = Logger.ENGINE;

	public static final Permission[] REQUIRED_PERMISSIONS = {Permission.INTERNET};

	/**
	 * Main-looper bus built in init; status and connection events are posted here.
	 */
	final net.midanex.sdk.event.EventBus bus;

	private final Native nativeInterface;

	private final RosterModule rosterModule;

	private final PresenceModule presenceModule;

	private final DataChannelModule dataChannelModule;

	private final MeetingPointModule meetingPointModule;

	private final StatsModule statsModule;

	private final UtilsModule utilsModule;

	private final AcdModule acdModule;

	final Context context;

	/**
	 * Volatile so the unlocked first check in init sees a fully built object from another thread.
	 */
	private static volatile Rtcc instance = null;

	/**
	 * Volatile because it is read from public methods and written inside synchronized callbacks
	 * and the teardown thread.
	 */
	@NonNull
	volatile Status status = Status.IDLE;

	/**
	 * Free-form storage handed out by extras(); this class never reads it.
	 */
	@NonNull
	private final Bundle extras = new Bundle();

	/**
	 * Set by connect and cleared by teardownInternal; null whenever status is IDLE after a
	 * teardown.
	 */
	@Nullable
	User user;

	/**
	 * Set and cleared only by goToBackground and goToForeground, and only while CONNECTED.
	 */
	boolean isInBackground = false;

	private final CallModule callModule;

	/**
	 * Number of SERVERUNREACHABLE events since the last connect or SIP_OK; both reset it to zero.
	 */
	private int connectionRetryCount;

	/**
	 * Event stored by disconnect(event) or teardown(event) and posted later by teardownInternal,
	 * which then clears it.
	 */
	@Nullable
	private net.midanex.sdk.event.Event pendingDisconnectionEvent;

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, the inner
	 * one stops two racing threads from each building one. Later calls, even with another context,
	 * keep the first instance.
	 */
	public static void init(@NonNull Context context) {

		if (context == null)
			throw new NullPointerException("[context] parameter must not be null");

		if (instance == null) {
			synchronized (Rtcc.class) {
				if (instance == null)
					instance = new Rtcc(context, Native.JNI, new net.midanex.sdk.event.EventBus(Looper.getMainLooper()));
			}
		}
	}

	@NonNull
	public static Rtcc instance() {

		if (instance == null)
			throw new AssertionError("Rtcc.init(Context) must be called before!");

		return instance;
	}

	/**
	 * Keeps the application context, but the permission check uses the context passed in. The
	 * native library is loaded before any module is created, and a missing library aborts
	 * construction with the error built by Utils.
	 */
	Rtcc(@NonNull Context context, @NonNull Native nativeInterface, @NonNull net.midanex.sdk.event.EventBus bus) throws RuntimeException {

		this.context = context.getApplicationContext();
		this.nativeInterface = nativeInterface;
		this.bus = bus;

		Preconditions.enforcePermissions(log, context, Rtcc.class.getSimpleName(), REQUIRED_PERMISSIONS);

		loadLibrary();

		rosterModule = new RosterModule(this, RosterModule.Native.JNI);
		presenceModule = new PresenceModule(this, PresenceModule.Native.JNI);
		dataChannelModule = new DataChannelModule(this, DataChannelModule.Native.JNI);
		meetingPointModule = new MeetingPointModule(this, MeetingPointModule.Native.JNI);
		statsModule = new StatsModule(this, StatsModule.Native.JNI);
		utilsModule = new UtilsModule(UtilsModule.Native.JNI);
		acdModule = new AcdModule(this, AcdModule.Native.JNI);
		callModule = new CallModule(this, CallModule.Native.JNI);

		// Keeps the native log level in step with Logger.NATIVE whenever its level changes.
		Logger.NATIVE.setLoggerLevelListener(new Logger.LoggerLevelListener() {
			@Override
			public void onLoggerLevelChanged(Logger sender, Logger.Level level) {
				Rtcc.this.nativeInterface.setLoggerLevel(level.value);
			}
		});

		// Re-sets the current level after the listener is in place, so that, if setLevel notifies
		// listeners, the native side starts with the same level.
		Logger.NATIVE.setLevel(Logger.NATIVE.getLevel());

	}

	/**
	 * An UnsatisfiedLinkError from loading is turned into the exception returned by
	 * Utils.throwAbiIncompatibilityError and thrown; the ABI check after a successful load runs
	 * only when loading worked.
	 */
	private void loadLibrary() {

		try {

			log.i("Loading Rtcc native library [libRtcc.so] for process pid=%d", android.os.Process.myPid());
			System.loadLibrary("Rtcc");

			Utils.detectMissingNativeLibsFromAbi(context);

		} catch (UnsatisfiedLinkError e) {
			throw Utils.throwAbiIncompatibilityError(context, e);
		}

	}

	@NonNull
	public Status status() {
		return status;
	}

	/**
	 * Setting the same status twice is a no-op, so no duplicate StatusEvent is posted. The field
	 * is updated before the module clean-up and the post, so bus listeners read the new value.
	 */
	private void updateStatus(@NonNull Status newStatus) {

		if (this.status == newStatus)
			return;

		this.status = newStatus;

		switch (this.status) {

			case NETWORK_LOST:
				acdModule.clear();
				break;

			default:
				break;

		}

		bus.post(new StatusEvent(newStatus));
	}

	@NonNull
	public net.midanex.sdk.event.EventBus bus() {
		return bus;
	}

	@NonNull
	public <U extends User> U connect(@NonNull final User.Builder<U, ?> builder) {

		if (log.d)
			log.d("connect(%s)", builder);

		if (builder == null)
			throw new NullPointerException("[builder] must not be null");

		if (!Preconditions.enforceRtccStatus(log, this, Status.IDLE))
			throw new IllegalStateException("Cannot connect a user if not " + Status.IDLE.name());

		final User user = User.with(builder);

		// Status becomes CONNECTING before the native connect so that early callbacks, such as
		// SPEEDTEST_OK, find the state they need.
		updateStatus(Status.CONNECTING);

		// The user must be stored before setOssData below reads its hap value and before callbacks
		// read it.
		this.user = user;
		this.connectionRetryCount = 0;

		nativeInterface.connect(Rtcc.instance, 1, 12, 0);

		nativeInterface.setStartupDetails(String.valueOf(Utils.api()), Utils.hardware(), Utils.version(context));
		nativeInterface.setOssData(Utils.packageName(context), this.user.hap());

		return (U) user;

	}

	/**
	 * Called only from jni_eventCB on SPEEDTEST_OK while CONNECTING. Picks the native
	 * authentication call by the runtime type of the user; a user of any other type is only
	 * logged, no native call is made and status stays CONNECTING.
	 */
	private void authenticate() {

		final int id = Utils.installId(context);
		final int deviceType = Utils.findDeviceType(context);

		final String appid = user.appid();

		if (user instanceof User.Internal) {

			final String token = ((User.Internal) user).token();

			if (log.d) {
				// The token is a credential and is never written to the log
				log.d("authenticateInternal(appid=%s, token=%s, type=%s, id=%d)", appid, "<hidden>", Constants.DeviceType.valueOf(deviceType), id);
			}

			nativeInterface.authenticateInternal(appid, token, deviceType, id);

		} else if (user instanceof User.SixDigits) {

			final String uid = ((User.SixDigits) user).pin();
			final String suffix = ((User.SixDigits) user).suffix();

			if (log.d) {
				log.d("authenticateSixDigits(appid=%s, uid=%s, suffix=%s, type=%s, id=%d)", appid, uid, suffix, Constants.DeviceType.valueOf(deviceType), id);
			}

			nativeInterface.authenticateSixDigits(appid, uid, suffix, deviceType, id);

		} else if (user instanceof User.External) {

			final String uid = ((User.External) user).uid();
			final String suffix = ((User.External) user).suffix();

			if (log.d) {
				log.d("authenticateExternal(appid=%s, uid=%s, suffix=%s, type=%s, id=%d)", appid, uid, suffix, Constants.DeviceType.valueOf(deviceType), id);
			}

			nativeInterface.authenticateExternal(appid, uid, suffix, deviceType, id);

		} else {

			log.e("authenticate() error: Unknown user " + user);

		}

	}

	/**
	 * Picks between a graceful native disconnect, whose end is reported later as a DISCONNECTED
	 * event, and an immediate local teardown, depending on the current status. From IDLE the
	 * precondition check returns at once and nothing happens.
	 */
	public synchronized void disconnect() {

		log.d("disconnect()");

		if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTING, Status.CONNECTED, Status.NETWORK_LOST, Status.DISCONNECTING))
			return;

		final ConnectionEvent event = new ConnectionEvent(ConnectionEvent.Error.DISCONNECTED);

		switch (status) {

			case CONNECTING:

				// If the user is already bound to an Rtcc, the native session is asked to
				// disconnect; otherwise there is no session to close and local teardown is enough.
				if (user.rtcc() != null) {
					disconnect(event);
					break;
				}

				teardown(event);
				break;

			case CONNECTED:

				// While CONNECTED a disconnect is refused when enforceNoCall returns false,
				// leaving status unchanged.
				if (!Preconditions.enforceNoCall(log, this)) {
					return;
				}

				disconnect(event);
				break;

			case NETWORK_LOST:

				// Here the result of enforceNoCall is ignored: with the network lost, the native
				// disconnect is requested and the local teardown also runs without waiting for the
				// native end.
				Preconditions.enforceNoCall(log, this);
				disconnect(event);

				teardown(event);
				break;

			case DISCONNECTING:
				// A second disconnect while already DISCONNECTING forces the local teardown
				// instead of waiting for native confirmation.
				teardown(event);
				break;

			default:
				break;

		}

	}

	/**
	 * Graceful path: after nativeInterface.disconnect, the DISCONNECTED event in jni_eventCB finds
	 * status DISCONNECTING and calls teardown(), which posts the event stored here.
	 */
	private void disconnect(final ConnectionEvent event) {
		pendingDisconnectionEvent = event;
		updateStatus(Status.DISCONNECTING);
		nativeInterface.disconnect();
	}

	private void teardown(final ConnectionEvent event) {
		pendingDisconnectionEvent = event;
		teardown();
	}

	/**
	 * Status becomes DISCONNECTING at once; the clean-up runs on a new thread and only starts once
	 * the monitor held by the synchronized caller is released.
	 */
	private void teardown() {

		updateStatus(Status.DISCONNECTING);

		new Thread(new Runnable() {
			@Override
			public void run() {
				teardownInternal();
			}
		}).start();
	}

	/**
	 * The IDLE check makes repeat teardowns harmless: whichever thread runs second finds IDLE and
	 * returns. The pending event is read under the monitor before anything is cleared, and status
	 * is set to IDLE last, after the disconnection event has been posted, so listeners see
	 * DISCONNECTING while handling it.
	 */
	private synchronized void teardownInternal() {

		final net.midanex.sdk.event.Event event = pendingDisconnectionEvent;

		if (status == Status.IDLE)
			return;

		nativeInterface.disconnectEnd();

		if (user != null) {
			user.onUnbind();
			user = null;
		}

		if (callModule.call != null) {
			callModule.call.end();
		}

		meetingPointModule.teardown();

		acdModule.clear();

		// With no stored event, for example a DISCONNECTED event that did not go through
		// disconnect(event), a plain DISCONNECTED error is posted.
		bus.post(event == null ? new ConnectionEvent(ConnectionEvent.Error.DISCONNECTED) : event);
		pendingDisconnectionEvent = null;
		updateStatus(Status.IDLE);
	}

	@NonNull
	public Bundle extras() {
		return extras;
	}

	@Nullable
	public User user() {
		return user;
	}

	/**
	 * Only acts while CONNECTED and not already in background. With an active call the native
	 * session is also cut at once through brutalDisconnect after switching to background.
	 */
	public void goToBackground() {

		log.d("goToBackground()");

		if (isInBackground) {
			log.i("Rtcc is already in [background]");
			return;
		}

		if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTED))
			return;

		isInBackground = true;

		if (callModule.get() != null) {

			nativeInterface.goToBackground();
			nativeInterface.brutalDisconnect();

		} else {

			nativeInterface.goToBackground();

		}

	}

	/**
	 * Mirror of goToBackground: only acts while CONNECTED and currently in background, and clears
	 * the flag before telling the native side.
	 */
	public void goToForeground() {

		log.d("goToForeground()");

		if (!isInBackground) {
			log.i("Rtcc is already in [foreground]");
			return;
		}

		if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTED))
			return;

		isInBackground = false;

		nativeInterface.goToForeground();

	}

	void brutalDisconnect() {

		log.d("brutalDisconnect()");

		nativeInterface.brutalDisconnect();
	}

	public boolean isInBackground() {
		return isInBackground;
	}

	@NonNull
	public CallModule call() {
		return callModule;
	}

	@NonNull
	public MeetingPointModule meetingPoint() {
		return meetingPointModule;
	}

	@NonNull
	public RosterModule roster() {
		return rosterModule;
	}

	@NonNull
	public PresenceModule presence() {
		return presenceModule;
	}

	@NonNull
	public DataChannelModule dataChannel() {
		return dataChannelModule;
	}

	@NonNull
	public StatsModule stats() {
		return statsModule;
	}

	@NonNull
	public Context context() {
		return context;
	}

	@NonNull
	public UtilsModule utils() {
		return utilsModule;
	}

	@NonNull
	public AcdModule acd() {
		return acdModule;
	}

	/**
	 * Drives the connection state machine from native connection events; every branch is keyed on
	 * the current status, so the same event can have different effects.
	 */
	synchronized void jni_eventCB(int cmd, int param, String string) {

		switch (cmd) {

			// Connection status changes
			case Constants.Event.CONNECTION_STATUS:

				log.d("eventCB(cmd=%s, param=%s, string=%s) status=%s", Constants.Event.valueOf(cmd), Constants.ConnectionStatus.valueOf(param), string, status);

				switch (param) {

					// Connection established
					case Constants.ConnectionStatus.SIP_OK:

						// A late success while a disconnect is under way is ignored so it cannot
						// bring status back to CONNECTED.
						if (status == Status.DISCONNECTING) {
							return;
						}
						connectionRetryCount = 0;

						// ConnectionEvent is posted only on the change into CONNECTED; a repeated
						// SIP_OK just refreshes the display name.
						if (status != Status.CONNECTED) {
							updateStatus(Status.CONNECTED);
							bus.post(new ConnectionEvent());
						}

						if (user != null) {

							// A non-empty string from the native side replaces the display name;
							// otherwise the user recomputes its own.
							if (!TextUtils.isEmpty(string)) {
								log.i("Overriding display name: " + string);
								user.displayName(string);
							} else {
								user.updateDisplayName();
							}

						}

						break;

					// Ready to authenticate
					case Constants.ConnectionStatus.SPEEDTEST_OK:

						// Authentication is started only from CONNECTING, so a repeated speed-test
						// result after connecting does not authenticate again.
						if (status == Status.CONNECTING) {
							authenticate();
						}

						break;

					// Authenticated
					case Constants.ConnectionStatus.CONNECTED:
						user.onBind(this);
						break;

					case Constants.ConnectionStatus.HAP_ERROR:
					case Constants.ConnectionStatus.SPEEDTEST_ERROR:
						teardown(new ConnectionEvent(ConnectionEvent.Error.NETWORK_ERROR));
						break;

					// Connection retry
					case Constants.ConnectionStatus.SERVERUNREACHABLE:

						// Post-increment compares the old count: events 1 to 101 see 0 to 100 and
						// only log, the 102nd sees 101, which is above 100, and tears down with
						// NETWORK_ERROR.
						if (connectionRetryCount++ > MAX_CONNECTION_RETRY_COUNT) {

							log.i("Maximum connection retry count reached, disconnecting to preserve battery.");

							teardown(new ConnectionEvent(ConnectionEvent.Error.NETWORK_ERROR));

						} else {
							log.i("Connection retry count = " + connectionRetryCount);
						}

						break;

					case Constants.ConnectionStatus.AUTHENTICATED:
						break;

					// Connection lost
					case Constants.ConnectionStatus.DISCONNECTED:

						// Loss while CONNECTING ends the attempt, loss while CONNECTED only marks
						// NETWORK_LOST so the session can resume, and loss while DISCONNECTING
						// completes the graceful disconnect started earlier.
						switch (status) {

							case CONNECTING:
								teardown(new ConnectionEvent(ConnectionEvent.Error.NETWORK_ERROR));
								break;

							case CONNECTED:
								updateStatus(Status.NETWORK_LOST);
								break;

							case DISCONNECTING:
								teardown();
								break;

							default:
								break;
						}

						break;

					case Constants.ConnectionStatus.SIP_NOK:

						// Goes through the graceful path, so teardown waits for the native
						// DISCONNECTED event.
						disconnect(new ConnectionEvent(ConnectionEvent.Error.NETWORK_ERROR));

						break;

					default:
						log.w("eventCB(cmd=%s, param=%x, string=%s) status=%s Unknown param", Constants.Event.valueOf(cmd), param, string, status);
						break;
				}

				break;

			case Constants.Event.URISIPSTATUS:

				log.d("eventCB(cmd=%s, param=%x, string=%s) status=%s", Constants.Event.valueOf(cmd), param, string, status);

				break;

			// Bad credentials
			case Constants.Event.AUTHENTICATION_NEEDED:

				log.d("eventCB(cmd=%s, param=%x, string=%s) error=%s", Constants.Event.valueOf(cmd), param, string, ConnectionEvent.Error.BAD_CREDENTIALS.name(), status);
				// Failed authentication closes the session gracefully and reports BAD_CREDENTIALS
				// through the stored event.
				disconnect(new ConnectionEvent(ConnectionEvent.Error.BAD_CREDENTIALS));
				break;

			default:
				log.w("eventCB(cmd=%x, param=%x, string=%s) status=%s Unknown cmd", cmd, param, string, status);
				break;
		}
	}

	/**
	 * Both known command groups go to callModule.handle; they differ only in how param is logged,
	 * as a call type or as hex.
	 */
	synchronized void jni_callCB(int cmd, int callId, int param, String jsonObject) {

		switch (cmd) {

			case Constants.Call.CALL_CREATED:

				log.d("callCB(cmd=%s, callId=%d, param=%s, string=%s)", Constants.Call.valueOf(cmd), callId, Constants.CallType.valueOf(param), jsonObject);

				callModule.handle(cmd, callId, param, jsonObject);

				break;

			case Constants.Call.CALL_STATUS:
			case Constants.Call.SIP_ID:

				log.d("callCB(cmd=%s, callId=%d, param=%x, string=%s)", Constants.Call.valueOf(cmd), callId, param, jsonObject);

				callModule.handle(cmd, callId, param, jsonObject);
				break;

			default:
				log.w("callCB(cmd=%x, callId=%d, param=%x, string=%s) Unknown cmd", cmd, callId, param, jsonObject);
				break;
		}
	}

	synchronized void jni_audioCB(boolean start) {
		log.d("audioCB(start=%b)", start);

		// Audio start or stop is passed on only when enforceCall accepts the current call.
		if (Preconditions.enforceCall(log, callModule.call)) {
			callModule.handleAudio(start);
		}
	}

	synchronized void jni_audioFrequencyCB(int audioFrequency) {
		log.d("audioFrequencyCB(frequency=%d)", audioFrequency);

		callModule.handleAudioFrequency(audioFrequency);
	}

	synchronized void jni_audioFrameLengthCB(int audioFrameLength) {
		log.d("audioFrameLengthCB(frameLength=%d)", audioFrameLength);

		callModule.handleAudioFrameLength(audioFrameLength);
	}

	synchronized void jni_videoCB(int cmd, int param) {
		switch (cmd) {

			// Video start / stop
			case Constants.Call.VIDEO_START:
			case Constants.Call.VIDEO_STOP:

				log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));

				callModule.handleVideoStartStop(cmd, param);

				break;

			// Video profile
			case Constants.Call.VIDEO_PROFILE:

				log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Profile.valueOf(param));

				callModule.handleVideoProfile(param);

				break;

			default:
				log.w("videoCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
				break;
		}
	}

	synchronized void jni_shareCB(int cmd, int param) {

		switch (cmd) {

			// Share start / stop
			case Constants.Call.SHARE_START:
			case Constants.Call.SHARE_STOP:

				log.d("shareCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));

				callModule.handleShareStartStop(cmd, param);

				break;

			default:
				log.w("shareCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
				break;
		}

	}

	/**
	 * Conference updates are dropped when there is no current call, since they go to that call's
	 * conference module.
	 */
	synchronized void jni_participantsCB(int participantId, Participant[] participants) {

		if (log.d)
			log.d("participantsCB(userId=%d, participants=%s)", participantId, Arrays.toString(participants));

		if (callModule.call != null) {
			callModule.call.conferenceModule.handleParticipants(participantId, participants);
		}

	}

	synchronized void jni_participantCB(int participantId, boolean binaural, boolean muted, boolean override, boolean video, boolean talking, boolean locked) {

		if (log.d)
			log.d("participantCB(id=%d, isDeafened=%b, isMuted=%b, isAdmin=%b, isSendingVideo=%b, isTalking=%b, isLocked=%b", participantId, binaural, muted, override, video, talking, locked);

		if (callModule.call != null) {
			callModule.call.conferenceModule.handleParticipant(participantId, binaural, muted, override, video, talking, locked);
		}
	}

	synchronized void jni_floorCB(int[] floor) {

		if (log.d)
			log.d("floorCB(%s)", Arrays.toString(floor));

		if (callModule.call != null) {
			callModule.call.conferenceModule.handleFloor(floor);
		}

	}

	synchronized void jni_meetingpointCB(int cmd, int param, Object data) {

		switch (cmd) {

			// Meeting point configuration
			case Constants.MeetingPointEvent.CONFIG:

				log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointConfig.valueOf(param), String.valueOf(data));

				meetingPointModule.handleConfig(param, data);

				break;

			// Meeting point control
			case Constants.MeetingPointEvent.CONTROL:

				log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointControl.valueOf(param), String.valueOf(data));

				meetingPointModule.handleControl(param, data);

				break;

			default:
				log.w("meetingpointCB(cmd=%x, param=%x, data=%s) Unknown cmd", cmd, param, String.valueOf(data));
				break;
		}
	}

	/**
	 * Logging depends on cmd, but handleError is reached for every cmd, including unknown ones.
	 */
	synchronized void jni_meetingpointErrorCB(int cmd, int param, String string, String data) {

		switch (cmd) {

			case Constants.MeetingPointEvent.CONFIG:
				log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointAction.valueOf(param), string, data);
				break;

			case Constants.MeetingPointEvent.CONTROL:
				log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointAction.valueOf(param), string, data);
				break;

			default:
				log.w("meetingpointErrorCB(cmd=%x, action=%x, mpid=%s, message=%s) Unknown cmd", cmd, param, string, data);
				break;
		}

		meetingPointModule.handleError(cmd, param, string, data);
	}

	synchronized void jni_pointerCB(float x, float y, int flag) {

		if (log.d)
			log.d("pointerCB(x=%.4f, y=%.4f, flag=%d)", x, y, flag);

		callModule.handlePointer(x, y, flag);

	}

	synchronized void jni_dataChannelCB(int id, String uid, byte[] dataChannelPayload) {

		if (log.d)
			log.d("dataChannelCB(id=%d, uid=%s, payload=%s)", id, uid, DataChannelModule.payloadToString(dataChannelPayload));

		dataChannelModule.handleOutBand(id, uid, dataChannelPayload);

	}

	synchronized void jni_dataChannelInBandCB(byte[] dataChannelPayload) {

		if (log.d)
			log.d("dataChannelInbandCB(payload=%s)", DataChannelModule.payloadToString(dataChannelPayload));

		dataChannelModule.handleInBand(dataChannelPayload);

	}

	synchronized void jni_dataChannelAckCB(int id, int flag, String uid) {

		if (log.d)
			log.d("dataChannelAckCB(id=%d, flag=%d, uid=%s)", id, flag, uid);

		dataChannelModule.handleAck(id, flag, uid);

	}

	synchronized void jni_userRegistrationCB(int registrationStatus, int version) {
		log.d("userRegistrationCB(status=%s, length=%d)", Constants.RegistrationStatus.valueOf(registrationStatus), version);

		user.handleRegistration(registrationStatus, version);

	}

	synchronized void jni_rosterCB(int id, int flag) {

		log.d("rosterCB(delta=%d, rosterLength=%d)", id, flag);

		presenceModule.handleRoster(id, flag);
	}

	synchronized void jni_presenceCB(int presenceState, int presenceActivity, int presenceLastContactTimeGMT, String uid, boolean myself) {

		log.d("presenceCB(index=%d, value=%d, length=%d, uid=%s, isRoster=%b)", presenceState, presenceActivity, presenceLastContactTimeGMT, uid, myself);

		// A presence update without a uid is logged and dropped before reaching the module.
		if (uid == null) {
			log.d("[uid] must not be null");
			return;
		}

		presenceModule.handlePresence(presenceState, presenceActivity, presenceLastContactTimeGMT, uid, myself);
	}

	protected synchronized void jni_acdQueueCB(int index, int length) {

		log.d("acdPositionCB(index=%d, length=%d)", index, length);

		acdModule.handleQueue(index, length);

	}

	protected synchronized void jni_acdReadyCB(String uid) {

		log.d("acdReadyCB(uid=%s)", uid);

		acdModule.handleReady(uid);

	}

	/**
	 * Builds the lookup URL from the template and the id, then appends the user path without
	 * leading slashes. Example: id 3 and path "//tenant/x" give the template with {#} replaced by
	 * 3, followed by "tenant/x". An empty or null path gives just the template.
	 */
	private static String generateHapFromUserInput(String hapUser, int hapId) {

		String hap = HAP_DEFAULT.replace(HAP_PATTERN, String.valueOf(hapId));

		if (TextUtils.isEmpty(hapUser))
			return hap;

		String path = hapUser.replaceAll("^/+", "");

		hap += path;

		return hap;
	}

	/**
	 * Performs a blocking HTTP GET on the calling thread and returns the response body, or null
	 * when there is no user, the response is not successful or an IOException occurs. Goes through
	 * instance(), so it throws if init was never called. Bodies are logged in full only when debug
	 * logging is on.
	 */
	static String jni_getHap(int hapId) {

		User user = instance().user();

		if (user == null) {
			return null;
		}

		String hap = generateHapFromUserInput(user.hap(), hapId);

		try {

			HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(log.d ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);

			OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

			Request newHapRequest = new Request.Builder().url(hap).build();

			Response newHapResponse = okHttpClient.newCall(newHapRequest).execute();

			if (newHapResponse.isSuccessful()) {

				// The body is read fully into a string before it is closed; on the failure path
				// the whole response is closed instead.
				final String hashJson = newHapResponse.body().string();

				newHapResponse.body().close();

				// Side effect: the address found in the body, if any, is stored on the current
				// user.
				detectIpAddress(hashJson);

				return hashJson;
			}

			newHapResponse.close();
			return null;

		} catch (IOException e) {
			e.printStackTrace();
			log.e("Error getHap(%s) %s", hap, e.getLocalizedMessage());
			return null;
		}

	}

	/**
	 * Captures the text between the quotes after addr= in a local element; since .+ before addr is
	 * greedy, the last such attribute on the line is taken if there are several.
	 */
	private static final Pattern PATTERN_IP = Pattern.compile("<local.+addr=\"(.+?)\".*/>");

	private static String detectIpAddress(String hashJson) {

		if (TextUtils.isEmpty(hashJson)) {
			return null;
		}

		// The dot in the pattern does not match line breaks, so newlines are turned into spaces to
		// let one element span several input lines.
		hashJson = hashJson.replaceAll("\n", " ");

		Matcher matcher = PATTERN_IP.matcher(hashJson);

		if (matcher.find()) {

			try {
				String ip = matcher.group(1);

				User user = instance().user();

				if (user != null) {
					user.ip(ip);
				}

				return ip;

			} catch (IllegalStateException e) {
				// No match available.
			}

		}

		return null;
	}

	/**
	 * Delegates to Utils, passing this class's logger.
	 */
	static String jni_getLocalIp() {
		return Utils.getLocalIp(log);
	}

}
