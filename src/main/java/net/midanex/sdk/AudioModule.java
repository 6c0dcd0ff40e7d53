/*
 * Runs a call's audio: it starts and stops the native audio engine, keeps microphone and speaker
 * mute state, picks speaker or headset output and holds audio focus. Most public calls post
 * messages to a handler on its own HandlerThread, so native start and stop, mute changes,
 * Bluetooth SCO and receiver registration run one at a time in queue order. The state field moves
 * through STARTING, STARTED, STOPPING and STOPPED: onStart and onStop set the in-between states
 * and the handler sets the final ones. Wired and Bluetooth headset receivers, registered by
 * START_AUDIO and unregistered by STOP_AUDIO, switch the route and remember the route to go back
 * to. Focus loss and phone-call state changes mute both directions, saving what to undo when focus
 * returns.
 */
package net.midanex.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.Permission;

public class AudioModule {

	private static final Logger log = Logger.AUDIO;
	/**
	 * The constructor passes these to Preconditions.enforcePermissions before it touches
	 * AudioManager.
	 */
	private static final Permission[] PERMISSIONS = new Permission[] { Permission.RECORD_AUDIO, Permission.MODIFY_AUDIO_SETTINGS };

	//Dependencies
	private final Rtcc rtcc;
	private final Call call;
	private final AudioManager audioManager;
	private final AudioHandler audioHandler;
	private final Native nativeInterface;
	
	//Volatile
	private volatile State state = State.STOPPED;
	/**
	 * Set by teardown(); once true, onStart, onStop, muteRecorder and mutePlayer return at once
	 * through ensureNotTeardown.
	 */
	private volatile boolean isTeardown;
	/**
	 * Read on the handler thread only when START_AUDIO runs, so a value set after that takes
	 * effect only at the next start; volatile makes a caller thread's write visible there.
	 */
	private volatile int frequency;
	private volatile int frameLength;
	
	//Mute and audio focus state
	private boolean isRecorderMuted;
	/**
	 * Both mute flags are written on the handler thread as each mute message is applied, and are
	 * reset to false by STOP_AUDIO and teardown.
	 */
	private boolean isPlayerMuted;
	private AudioFocusRequest audioFocusRequest;
	/**
	 * True after a focus request was refused while a phone call was active; the next focus gain
	 * then asks for focus again instead of only restoring mute state.
	 */
	private boolean audioFocusRequiredAgain;
	/**
	 * Null means nothing to restore; false means the recorder was unmuted before a focus loss
	 * muted it, so restoring queues an unmute. The player field follows the same rule.
	 */
	private Boolean restoreRecorderState;
	private Boolean restorePlayerState;

	//receivers 
	private final WiredHeadsetReceiver wiredHeadsetReceiver = new WiredHeadsetReceiver();
	private final BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();
	/**
	 * Registration flags keep each receiver from being registered or unregistered twice;
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	boolean isWiredHeadsetReceiverRegistered;
	/**
	 * Set by BluetoothReceiver on connect and disconnect, so updateAudioState starts SCO for a
	 * connected headset even when no A2DP device is reported.
	 */
	private boolean isBluetoothHeadset;
	boolean isBluetoothReceiverRegistered;
	
	private AudioRoute route = AudioRoute.SPEAKER;

	AudioModule(Rtcc rtcc, Call call, Native nativeInterface) {
		this.rtcc = rtcc;
		this.call = call;
		this.nativeInterface = nativeInterface;
		Context context = rtcc.context(); 
		Preconditions.enforcePermissions(log, context, AudioModule.class.getSimpleName(), PERMISSIONS);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The first route is HEADSET when a wired headset, an A2DP device or SCO is active at
		// construction, otherwise SPEAKER, and the speakerphone is set to match.
		if (audioManager.isWiredHeadsetOn() || isBluetoothA2dpOn(audioManager) || audioManager.isBluetoothScoOn()) {
			route = AudioRoute.HEADSET;
		} else {
			route = AudioRoute.SPEAKER;
		}
		setSpeakerphoneOnSafe(audioManager, route == AudioRoute.SPEAKER);
		// Every handler message runs serially on this thread's looper; the TEARDOWN message quits
		// it.
		HandlerThread handlerThread = new HandlerThread("AudioModuleHandlerThread");
		handlerThread.start();
		audioHandler = new AudioHandler(handlerThread);
	}
	
	public Rtcc rtcc() {
		return rtcc;
	}
	
	/**
	 * Below API 26 this uses the deprecated AudioManager query; from 26 on it scans every reported
	 * device for the A2DP type, returning false for a null or empty list.
	 */
	private static boolean isBluetoothA2dpOn(AudioManager audioManager) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return audioManager.isBluetoothA2dpOn();
		}
		AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
		if (devices != null && devices.length > 0) {
			for (AudioDeviceInfo audioDeviceInfo : devices) {
				if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any exception from the platform is swallowed, so a failed speakerphone change never stops a
	 * route change or the constructor.
	 */
	private static void setSpeakerphoneOnSafe(AudioManager audioManager, boolean on) {
		try {
			audioManager.setSpeakerphoneOn(on);
		} catch (Exception ignored) {
		}
	}

	void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}

	/**
	 * Starts native audio module on audio handler thread
	 */
	@SuppressWarnings("unused")
	public void onStart() {
		log.d("onStart()");
		if (!ensureNotTeardown()) {
			return;
		}
		switch (state) {
			case STARTING:
				log.i("AudioModule is already [starting]");
				break;
			case STARTED:
				log.i("AudioModule is already [started]");
				break;
			// Falls through on purpose: STOPPED moves to STARTING and then shares the STOPPING
			// path that queues the start. From STOPPING the queued START_AUDIO runs after any pending
			// STOP_AUDIO on the handler.
			case STOPPED:
				state = State.STARTING;
				//go on with start
			case STOPPING:
				// MUTE_RECORDER is queued ahead of START_AUDIO, so when the call parameters turn
				// audio off the mute is handled first.
				if (!call.parameters().audio()) {
					audioHandler.sendEmptyMessage(AudioHandler.MUTE_RECORDER);
				}
				audioHandler.sendEmptyMessage(AudioHandler.START_AUDIO);
				break;
		}
	}

	/**
	 * Mute audio microphone input
	 */
	@SuppressWarnings("unused")
	public void muteRecorder(boolean mute) {
		if (log.d) { log.d("muteRecorder(%b)", mute); }
		if (!ensureNotTeardown()) {
			return; 
		}
		// Muting is asynchronous: isRecorderMuted changes only once the handler runs the message,
		// so reading it right after this call may still give the old value.
		audioHandler.sendEmptyMessage(mute ? AudioHandler.MUTE_RECORDER : AudioHandler.UNMUTE_RECORDER);
	}

	/**
	 * Check microphone state
	 * @return true if microphone input muted, otherwise false
	 */
	@SuppressWarnings("unused")
	public boolean isRecorderMuted() {
		return isRecorderMuted;
	}

	/**
	 * Mute audio speaker output
	 */
	@SuppressWarnings("unused")
	public void mutePlayer(boolean mute) {
		if (log.d) { log.d("mutePlayer(%b)", mute); }
		if (!ensureNotTeardown()) {
			return; 
		}
		audioHandler.sendEmptyMessage(mute ? AudioHandler.MUTE_PLAYER : AudioHandler.UNMUTE_PLAYER);
	}

	/**
	 * Check speaker state
	 * @return true if speaker output muted, otherwise false
	 */
	@SuppressWarnings("unused")
	public boolean isPlayerMuted() {
		return isPlayerMuted;
	}

	/**
	 * Stops native audio module on audio handler thread
	 */
	@SuppressWarnings("unused")
	public void onStop() {
		log.d("onStop()");
		if (!ensureNotTeardown()) {
			return; 
		}
		// STARTED falls through into STARTING. Example: onStart then onStop right away leaves
		// state STARTING; any START_AUDIO not yet handled is removed, and the queued STOP_AUDIO
		// stops native audio, abandons focus and ends in STOPPED.
		switch (state) {
			case STARTED:
				state = State.STOPPING;
			case STARTING:
				// Only messages still waiting are removed; a START_AUDIO already running finishes
				// before STOP_AUDIO is handled.
				audioHandler.removeMessages(AudioHandler.START_AUDIO);
				audioHandler.sendEmptyMessage(AudioHandler.STOP_AUDIO);
				break;
			case STOPPED:
				log.i("AudioModule is already [stopped]");
				break;
			case STOPPING:
				log.i("AudioModule is already [stopping]");
				break;
		}
	}
	
	/**
	 * Returns current {@link AudioRoute}.
	 * @return {@link AudioRoute}
	 */
	public AudioRoute route() {
		return route;
	}

	/**
	 * Sets current {@link AudioRoute} for this {@link Call}.
	 * @param route {@link AudioRoute} to set.
	 * @throws NullPointerException if route is null.
	 */
	public void route(AudioRoute route) {
		if (log.d) { log.d("route(%s)", route); }
		if (route == null) {
			throw RtccExceptions.newNullPointerException("[route] must not be null");
		}
		updateAudioRoute(route);
	}
	
	/**
	 * An AudioRouteEvent is posted only when the route really changes, but updateAudioState runs
	 * every time, so setting the same route again re-applies the speakerphone and SCO messages.
	 */
	private void updateAudioRoute(AudioRoute route) {
		if (this.route != route) {
			this.route = route;
			rtcc.bus().post(new AudioRouteEvent(this.call, this.route));
		}
		updateAudioState();
	}
	
	private void updateAudioState() {
		// HEADSET turns the speakerphone off and queues START_BLUETOOTH only if an A2DP device or
		// Bluetooth headset is present, so a wired headset needs nothing more. SPEAKER turns it on
		// and queues STOP_BLUETOOTH, which also cancels pending SCO retries.
		switch (route) {
			case HEADSET:
				setSpeakerphoneOnSafe(audioManager, false);
				if (isBluetoothA2dpOn(audioManager) || isBluetoothHeadset) {
					audioHandler.sendEmptyMessage(AudioHandler.START_BLUETOOTH);
				}
				break;
			case SPEAKER:
				setSpeakerphoneOnSafe(audioManager, true);
				audioHandler.sendEmptyMessage(AudioHandler.STOP_BLUETOOTH);
				break;
		}
	}

	/**
	 * From API 26 this abandons the request object built in getRequestAudioFocusResult; earlier
	 * versions abandon by the handler acting as listener.
	 */
	private int getAbandonAudioFocusResult() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return audioManager.abandonAudioFocusRequest(audioFocusRequest);
		} else {
			//noinspection deprecation
			return audioManager.abandonAudioFocus(audioHandler);
		}
	}
	
	/**
	 * Called from START_AUDIO and from applyAudioFocusGain. The phone state listener is stopped
	 * first, which also resets its remembered call state to IDLE.
	 */
	private void requestAudioFocus(Context context){
		//Stop phone state listener during audio focus operations
		audioHandler.stopPhoneStateListener(context);
		
		// Example: focus is refused while the phone is RINGING, so permitted stays false; both
		// directions are muted, audioFocusRequiredAgain is set and the listener starts. When that
		// call later goes from OFFHOOK to IDLE, applyAudioFocusGain asks for focus again after two
		// seconds.
		boolean permitted = (getRequestAudioFocusResult() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		if (!permitted) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			log.e("Unable to request Audio Focus");
			int currentCallState = manager.getCallState();
			log.w("Current call state: " + callStateToString(currentCallState));
			// A refused request still counts as granted when the telephony call state is IDLE.
			permitted = currentCallState == TelephonyManager.CALL_STATE_IDLE;
		}
		if (permitted) {
			audioFocusRequiredAgain = false;
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			restorePlayerAndRecorderState();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				audioHandler.startPhoneStateListener(context);
			}
		} else {
			audioFocusRequiredAgain = true;
			applyAudioFocusLoss();
			audioHandler.startPhoneStateListener(context); //< Listen for phone state to re-acquire audio focus
		}
	}
	
	/**
	 * From API 26 the request is built once, with voice-communication usage, speech content and
	 * the handler as listener, and is reused for later requests and for abandoning; older versions
	 * request focus on the voice-call stream.
	 */
	private int getRequestAudioFocusResult() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (audioFocusRequest == null) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.build();
				audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
						.setAudioAttributes(audioAttributes)
						.setOnAudioFocusChangeListener(audioHandler)
						.build();
			}
			return audioManager.requestAudioFocus(audioFocusRequest);
		} else {
			//noinspection deprecation
			return audioManager.requestAudioFocus(audioHandler, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	/**
	 * Mutes and saves state only for a direction that is unmuted and has nothing saved yet, so a
	 * user-muted microphone stays muted after restore, and a second loss before the queued mute
	 * runs cannot overwrite the saved value.
	 */
	private void applyAudioFocusLoss() {
		log.d("applyAudioFocusLoss()");
		//backup mute state, to restore, and apply native level mute
		if (restoreRecorderState == null && !isRecorderMuted) {
			restoreRecorderState = false;
			muteRecorder(true);
		}
		if (restorePlayerState == null && !isPlayerMuted) {
			restorePlayerState = false;
			mutePlayer(true);
		}
	}

	/**
	 * After a refusal this re-requests focus, which sets the mode itself on success; otherwise it
	 * makes sure the communication mode is set and restores saved mute state.
	 */
	private void applyAudioFocusGain() {
		log.d("applyAudioFocusGain()");
		if (!audioFocusRequiredAgain && audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
		if (audioFocusRequiredAgain) {
			requestAudioFocus(rtcc.context());
		} else {
			//restore mute state
			restorePlayerAndRecorderState();
		}
	}

	/**
	 * Each saved value is queued as a mute message and then cleared, so a restore happens only
	 * once per loss.
	 */
	private void restorePlayerAndRecorderState() {
		if (restoreRecorderState != null) {
			muteRecorder(restoreRecorderState);
			restoreRecorderState = null;
		}
		if (restorePlayerState != null) {
			mutePlayer(restorePlayerState);
			restorePlayerState = null;
		}
	}

	private static enum State {
		STARTING,
		STARTED,
		STOPPING,
		STOPPED
	}
	
	@SuppressWarnings("unused")
	public enum AudioRoute {
		
		SPEAKER, 
		HEADSET;
		
		/**
		 * With two values, SPEAKER at ordinal 0 gives (0 + 1) % 2 = 1, HEADSET, and HEADSET gives
		 * (1 + 1) % 2 = 0, back to SPEAKER.
		 */
		public AudioRoute next() {
			AudioRoute[] values = AudioRoute.values();
			return values[(ordinal() + 1) % values.length];
		}
	}

	boolean ensureNotTeardown() {
		if (isTeardown) {
			log.i("AudioModule must not be [teardown]");
			return false;
		}
		return true;
	}

	/**
	 * TEARDOWN is queued before the flag is set; only messages queued earlier, such as a
	 * STOP_AUDIO from onStop, still run before the looper quits.
	 */
	void teardown() {
		audioHandler.sendEmptyMessage(AudioHandler.TEARDOWN);
		isTeardown = true;
		isRecorderMuted = false;
		isPlayerMuted = false;
		restoreRecorderState = null;
		restorePlayerState = null;
	}

	/**
	 * Every call on this interface is made from handleMessage on the handler thread; JNI forwards
	 * each call to the matching Jni static method, and the constructor accepts any implementation.
	 */
	interface Native {

		Native JNI = new Native() {
			@Override
			public void start(int frequency, int frameLength) {
				Jni.nStartAudio(frequency, frameLength);
			}

			@Override
			public void stop() {
				Jni.nStopAudio();
			}

			@Override
			public void muteRecorder(boolean mute) {
				Jni.nMuteRecording(mute);
			}

			@Override
			public void mutePlayer(boolean mute) {
				Jni.nMutePlaying(mute);
			}
		};

		/**
		 * Turns on microphone and audio output using streaming frequency
		 */
		void start(int frequency, int frameLength);

		/**
		 * Turns off microphone and audio output
		 */
		void stop();

		/**
		 * Mutes microphone input audio
		 */
		void muteRecorder(boolean mute);

		/**
		 * Mutes player output audio
		 */
		void mutePlayer(boolean mute);
	}
	
	/**
	 * onReceive compares against Intent.ACTION_HEADSET_PLUG for both filters; AudioManager's
	 * constant carries the same action string.
	 */
	private class WiredHeadsetReceiver extends BroadcastReceiver {

		public final IntentFilter intentFilter;

		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//noinspection deprecation
				intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
			} else {
				intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
			}
		}
		
		/**
		 * The route in use when the headset was last plugged, restored on unplug; it starts as
		 * SPEAKER, so an unplug with no recorded plug switches to speaker.
		 */
		private AudioRoute previousRoute = AudioRoute.SPEAKER;

		private WiredHeadsetReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// 0 means unplugged and 1 plugged; a missing extra gives -1, which no case
				// handles. While Bluetooth audio is active the route is left alone, though a plug
				// still records previousRoute.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
					case 0:
						log.i("Wired Headset is unplugged");
						if (!isBluetoothA2dpOn(audioManager) && !audioManager.isBluetoothScoOn()) {
							if (AudioModule.this.route != previousRoute) {
								updateAudioRoute(previousRoute);
							}
						}
						break;
					case 1:
						log.i("Wired Headset is plugged");
						previousRoute = AudioModule.this.route;
						if (!isBluetoothA2dpOn(audioManager) && !audioManager.isBluetoothScoOn()) {
							if (AudioModule.this.route != AudioRoute.HEADSET) {
								updateAudioRoute(AudioRoute.HEADSET);
							}
						}
						break;
				}
			}
		}
	}
	
	private class BluetoothReceiver extends BroadcastReceiver {

		/**
		 * The filter admits only this action, so the outer switch below has a single case.
		 */
		public final IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		
		private AudioRoute previousRoute = AudioRoute.SPEAKER;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			int previousState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
			int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
			switch (action) {
				case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
					switch (state) {
						case BluetoothHeadset.STATE_CONNECTED:
							log.i("Bluetooth Headset connected to: " + (device != null ? " device: " + device.toString() : ""));
							// The current route is saved before switching to HEADSET, which queues
							// START_BLUETOOTH because isBluetoothHeadset is now true.
							previousRoute = AudioModule.this.route;
							isBluetoothHeadset = true;
							updateAudioRoute(AudioRoute.HEADSET);
							break;
						case BluetoothProfile.STATE_DISCONNECTED:
							log.i("Bluetooth Headset disconnected from: " + (device != null ? " device: " + device.toString() : ""));
							isBluetoothHeadset = false;
							// Example: route SPEAKER, headset connects, so previousRoute is
							// SPEAKER and route becomes HEADSET; on disconnect the route returns
							// to SPEAKER, queuing STOP_BLUETOOTH. If the route was changed to
							// SPEAKER in between, it is left as it is.
							if (AudioModule.this.route == AudioRoute.HEADSET) {
								updateAudioRoute(previousRoute);
							}
							break;
						default:
							log.i("Bluetooth Headset connection state changed from " + previousState + " to " + state);
							break;
					}
				}
			}
		}
	}

	/**
	 * Message codes carry start, stop, mute and SCO requests; the same object also serves as the
	 * audio focus listener.
	 */
	private class AudioHandler extends Handler implements AudioManager.OnAudioFocusChangeListener {

		public static final int STOP_AUDIO = 0;
		public static final int START_AUDIO = 1;
		public static final int MUTE_RECORDER = 2;
		public static final int UNMUTE_RECORDER = 3;
		public static final int MUTE_PLAYER = 4;
		public static final int UNMUTE_PLAYER = 5;
		public static final int STOP_BLUETOOTH = 6;
		public static final int START_BLUETOOTH = 7;
		public static final int TEARDOWN = 8;
		
		public static final int INIT_LISTENER = -1;
		private final HandlerThread handlerThread;

		private SimplePhoneStateListener phoneStateListener;
		
		private static final int MAX_BLUETOOTH_RETRY = 10;
		private int bluetoothRetry = 0;

		public AudioHandler(HandlerThread handlerThread) {
			super(handlerThread.getLooper());
			this.handlerThread = handlerThread;
			// INIT_LISTENER is the first message queued, so the phone state listener is created on
			// the handler thread before any other message runs.
			sendEmptyMessage(INIT_LISTENER);
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = rtcc.context();
			switch (msg.what) {
				case TEARDOWN:
					handlerThread.quit();
					break;
				case STOP_AUDIO:
					state = State.STOPPING;
					// The Bluetooth receiver is unregistered only while the permission is still
					// granted, the same check used when registering it.
					if (Permission.BLUETOOTH.isGranted(context) && isBluetoothReceiverRegistered) {
						context.unregisterReceiver(bluetoothReceiver);
						isBluetoothReceiverRegistered = false;
					}
					if (isWiredHeadsetReceiverRegistered) {
						context.unregisterReceiver(wiredHeadsetReceiver);
						isWiredHeadsetReceiverRegistered = false;
					}
					// Receivers and the phone listener are detached before native audio stops, the
					// mode returns to normal and focus is abandoned; the mute flags are then reset
					// and the current route applied again.
					stopPhoneStateListener(context);
					nativeInterface.stop();
					audioManager.setMode(AudioManager.MODE_NORMAL);
					int ability = getAbandonAudioFocusResult();
					if (ability != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						log.e("Unable to abandon Audio Focus: " + ability);
					}
					state = State.STOPPED;
					isRecorderMuted = false;
					isPlayerMuted = false;
					audioFocusRequiredAgain = false;
					updateAudioState();
					break;
				case START_AUDIO:
					// Queued start and stop requests run in order, so the most recent one wins.
					state = State.STARTING;
					if (!isWiredHeadsetReceiverRegistered) {
						context.registerReceiver(wiredHeadsetReceiver, wiredHeadsetReceiver.intentFilter);
						isWiredHeadsetReceiverRegistered = true;
					}
					// Receivers are registered only if not already, then native audio starts with
					// the current frequency and frame length before focus is requested and the
					// route applied.
					if (Permission.BLUETOOTH.isGranted(context) && !isBluetoothReceiverRegistered) {
						context.registerReceiver(bluetoothReceiver, bluetoothReceiver.intentFilter);
						isBluetoothReceiverRegistered = true;
					}
					nativeInterface.start(frequency, frameLength);
					requestAudioFocus(context);
					state = State.STARTED;
					updateAudioState();
					break;
				case MUTE_RECORDER:
					// Each mute case applies the change natively, updates its own flag and posts
					// an AudioEvent with the recorder and player mute pair, taking the other
					// direction's flag as it stands.
					nativeInterface.muteRecorder(true);
					isRecorderMuted = true;
					rtcc.bus().post(new AudioEvent(call, true, isPlayerMuted));
					break;
				case UNMUTE_RECORDER:
					nativeInterface.muteRecorder(false);
					isRecorderMuted = false;
					rtcc.bus().post(new AudioEvent(call, false, isPlayerMuted));
					break;
				case MUTE_PLAYER:
					nativeInterface.mutePlayer(true);
					isPlayerMuted = true;
					rtcc.bus().post(new AudioEvent(call, isRecorderMuted, true));
					break;
				case UNMUTE_PLAYER:
					nativeInterface.mutePlayer(false);
					isPlayerMuted = false;
					rtcc.bus().post(new AudioEvent(call, isRecorderMuted, false));
					break;
				case STOP_BLUETOOTH: 
					// Stopping cancels any pending start retry and resets the counter; without the
					// BLUETOOTH permission it returns before any SCO call.
					removeMessages(START_BLUETOOTH);
					bluetoothRetry = 0;
					
					log.d("stopBluetoothSco()");
					if (!Permission.BLUETOOTH.isGranted(context)) {
						return;
					}
					try {
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case START_BLUETOOTH:
					// Starting cancels a pending stop; without the BLUETOOTH permission it returns
					// before any SCO call.
					removeMessages(STOP_BLUETOOTH);

					log.d("startBluetoothSco()");
					if (!Permission.BLUETOOTH.isGranted(context)) {
						return;
					}
					try {
						log.d("startBluetoothSco() retry:"+bluetoothRetry);
						audioManager.startBluetoothSco();
						audioManager.setBluetoothScoOn(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Retries once per second while SCO is not on, up to MAX_BLUETOOTH_RETRY
					// attempts. The counter is reset when SCO comes on, retries run out or
					// Bluetooth is stopped.
					if (!audioManager.isBluetoothScoOn() && ++bluetoothRetry <= MAX_BLUETOOTH_RETRY) {
						// With the counter at 0, each failed attempt raises it; attempts 1 to 10
						// each re-post after a second, and the 11th raises it to 11, above the
						// limit, so it resets to 0 and stops, about ten seconds in all.
						sendEmptyMessageDelayed(START_BLUETOOTH, 1000);
					} else {
						bluetoothRetry = 0;
						return;
					}
					break;
				case INIT_LISTENER:
					createPhoneStateListener(context);
					break;
			}
		}
		
		/**
		 * Creates the listener only once; the context argument is not used.
		 */
		private void createPhoneStateListener(Context context) {
			if (phoneStateListener == null) {
				phoneStateListener = new SimplePhoneStateListener();
			}
		}
		
		private void startPhoneStateListener(Context context){
			if (phoneStateListener != null) {
				phoneStateListener.start(context);
			}
		}
		
		private void stopPhoneStateListener(Context context){
			if (phoneStateListener != null) {
				phoneStateListener.stop(context);
			}
		}

		/**
		 * Gain restores focus state and transient loss mutes and saves state; permanent loss and
		 * ducking are only logged, so mute state stays as it is for them.
		 */
		@Override
		public synchronized void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					log.d("onAudioFocusChange(AUDIOFOCUS_GAIN)");
					applyAudioFocusGain();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					log.d("onAudioFocusChange(AUDIOFOCUS_LOSS)");
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					log.d("onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT)");
					applyAudioFocusLoss();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					log.d("onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)");
					break;
			}
		}
	}

	/**
	 * This class is a simplified PhoneStateListener.
	 */
	private class SimplePhoneStateListener extends PhoneStateListener {

		/**
		 * Delay before applyAudioFocusGain runs on the handler after a phone call ends.
		 */
		private final static int FOCUS_REQUEST_DELAY_MILLIS = 2000; //2 seconds 

		/**
		 * Guards against listening twice or stopping a listener that never started.
		 */
		private boolean isStarted;
		private int previousState = TelephonyManager.CALL_STATE_IDLE;

		/**
		 * Starts listening for phone state changes
		 *
		 * <p>{@link android.Manifest.permission#READ_PHONE_STATE} permission must be granted before calling this method.
		 *
		 * @throws SecurityException if where there is not required permissions
		 */
		public void start(Context context) {
			if (!isStarted) {
				log.d("PhoneStateListener.listen()");
				// Below API 23 a missing READ_PHONE_STATE permission skips listening and leaves
				// isStarted false; from API 23 on, listen is called without this check.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !Permission.READ_PHONE_STATE.isGranted(context)) {
					log.w("Permission [" + Permission.READ_PHONE_STATE + "] is required to use PhoneStateListener");
					return;
				}
				isStarted = true;
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}

		/**
		 * Stop listening for phone state changes
		 *
		 * <p>{@link android.Manifest.permission#READ_PHONE_STATE} permission must be granted before calling this method.
		 *
		 * @throws SecurityException if where there is not required permissions
		 */
		public void stop(Context context) {
			if (isStarted) {
				log.d("PhoneStateListener.unlisten()");
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				manager.listen(this, PhoneStateListener.LISTEN_NONE);
				isStarted = false;
				// Resetting to IDLE means the next start judges transitions as if from an idle
				// phone.
				previousState = TelephonyManager.CALL_STATE_IDLE;
			}
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Log.d(SimplePhoneStateListener.class.getSimpleName(), "onCallStateChanged(" +
				callStateToString(previousState) + " -> " + callStateToString(state) + ")");
			// OFFHOOK after IDLE does nothing here; OFFHOOK after RINGING, an answered call, mutes
			// through applyAudioFocusLoss; IDLE after OFFHOOK posts the delayed gain; RINGING then
			// IDLE, a missed call, does nothing.
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
						//regain audio focus a while after the phone call is over
						audioHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								applyAudioFocusGain();
							}
						}, FOCUS_REQUEST_DELAY_MILLIS);
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (previousState != TelephonyManager.CALL_STATE_IDLE) {
						applyAudioFocusLoss();
					}
					break;
			}
			// Updated last, so each case above compares against the state before this change.
			previousState = state;
		}
	}

	/**
	 * Used only for log text; any code other than the three call states gives UNKNOWN.
	 */
	public static String callStateToString(int state) {
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				return "IDLE";
			case TelephonyManager.CALL_STATE_RINGING:
				return "RINGING";
			case TelephonyManager.CALL_STATE_OFFHOOK:
				return "OFFHOOK";
			default:
				return "UNKNOWN";
		}
	}
	
}
