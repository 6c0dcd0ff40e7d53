/*
 * Tracks one call's life and relays user actions to the native layer. Native status codes enter
 * through updateStatus, which maps them to a Status, records timing, network and end details, and
 * posts each change as a StatusEvent on rtcc's bus. accept, deny and hangup first check Rtcc and
 * call status through Preconditions, then send Control codes through the Native interface. created
 * stores the native id once it is known and then either stops the call, if hangup came earlier, or
 * starts it. When the call ends, end tears down every module and resets callModule.
 */
package net.midanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.event.call.SipEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Logger;

/**
 * One call object exists per call; its id, key, status, type and participant change as native
 * callbacks arrive, so the getters reflect the latest callback.
 */
public class Call {
   /**
    * id holds this value until a native id is assigned; hangup checks for it to decide whether
    * STOP can be sent yet or must wait for created.
    */
   public static final int UNDEFINED_ID = -1;

   private final Logger      log     = Logger.CALL;
   private final Rtcc        rtcc;
   final CallModule callModule;

   int                    id      = UNDEFINED_ID;
   String                 key;
   /**
    * Every constructor except the injecting one posts this initial CREATING status on the bus.
    */
   Status                 status  = Status.CREATING;
   Type                   type    = Type.UNKNOWN;

   private       Participant       participant;

   String sipId;

   /**
    * Stays null while the call runs; the ENDED branch of updateStatus sets it to the final byte
    * delta.
    */
   private Traffic           traffic;
   /**
    * Byte counters captured when the object is built; Traffic(reference) subtracts them, so
    * traffic figures count only bytes moved since this call was created.
    */
   private Traffic referenceTraffic = new Traffic();

   private final long           startTimestamp      = System.currentTimeMillis();
   /**
    * Zero means the call never became active, and activeDuration then returns 0.
    */
   private       long           activeTimestamp     = 0L;
   private       long           endTimestamp        = 0L;
   private       EndReason      endReason;
   private       BroadcastReceiver connectivityReceiver;
   /**
    * Set by deny and hangup. created reads it to stop a call that was hung up before it had an id,
    * and the LOCAL_ENDED branch reads it to choose LOCAL over UNEXPECTED.
    */
   private       boolean        hasRequestedHangup;

   public enum RemoteType { UNKNOWN, WEBRTC, DRIVER }
   private       RemoteType remoteType = RemoteType.UNKNOWN;

   Parameters parameters = new Parameters();

   final AudioModule       audioModule;
   final VideoModule       videoModule;
   final ScreenshareModule screenshareModule;
   final ConferenceModule  conferenceModule;
   final Sink.Video        videoSink;
   final Sink.Screenshare  screenshareSink;
   final FrameFetcher      frameFetcher;
   final Native            nativeInterface;

   /**
    * Takes every collaborator from the caller. It leaves id at UNDEFINED_ID and type at UNKNOWN,
    * and posts no StatusEvent, unlike the other two constructors.
    */
   Call(
         final Rtcc rtcc,
         final CallModule callModule,
         final AudioModule audioModule,
         final VideoModule videoModule,
         final ScreenshareModule screenshareModule,
         final ConferenceModule conferenceModule,
         final Sink.Video videoSink,
         final Sink.Screenshare screenshareSink,
         final FrameFetcher frameFetcher,
         final Native nativeInterface
   ) {
      this.rtcc        = rtcc;
      this.callModule  = callModule;
      this.audioModule = audioModule;
      this.videoModule = videoModule;
      this.screenshareModule = screenshareModule;
      this.conferenceModule = conferenceModule;
      this.videoSink   = videoSink;
      this.screenshareSink = screenshareSink;
      this.frameFetcher = frameFetcher;
      this.nativeInterface = nativeInterface;
   }

   /**
    * Constructor for an incoming call
    */
   Call(final Rtcc rtcc, final CallModule callModule, final Native nativeInterface, final int id, final String key) {
      this.rtcc        = rtcc;
      this.callModule  = callModule;

      this.nativeInterface = nativeInterface;

      this.key         = key;
      this.id          = id;
      this.type        = Type.CALL_INBOUND;

      // The sinks and the frame fetcher are built before the modules because the video and
      // screenshare modules both take the same frameFetcher.
      this.videoSink   = new Sink.Video(rtcc, this);
      this.screenshareSink = new Sink.Screenshare(rtcc, this);
      this.frameFetcher = new FrameFetcher(this);

      this.videoModule = new VideoModule(rtcc, this, frameFetcher);
      this.screenshareModule = new ScreenshareModule(rtcc, this, ScreenshareModule.Native.JNI, frameFetcher);
      this.audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);
      this.conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

      // Posted from inside the constructor, so listeners get CREATING before the caller receives
      // the object.
      this.rtcc.bus.post(new StatusEvent(this, status));
   }

   /**
    * Constructor for an outgoing or conference call
    */
   Call(final Rtcc rtcc, final CallModule callModule, final Native nativeInterface, final String key, final Type type, final Parameters parameters) {
      this.rtcc        = rtcc;
      this.callModule  = callModule;

      this.nativeInterface = nativeInterface;

      this.key         = key;
      // Stores a copy, so later setter calls on the caller's Parameters do not change this call; a
      // null argument yields all defaults.
      this.parameters  = new Parameters(parameters);
      this.type        = type;

      this.videoSink   = new Sink.Video(rtcc, this);
      this.screenshareSink = new Sink.Screenshare(rtcc, this);
      this.frameFetcher = new FrameFetcher(this);

      this.videoModule = new VideoModule(rtcc, this, frameFetcher);
      this.screenshareModule = new ScreenshareModule(rtcc, this, ScreenshareModule.Native.JNI, frameFetcher);
      this.audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);
      this.conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

      this.rtcc.bus.post(new StatusEvent(this, status));
   }

   /**
    * Only runs while status is CREATING; in any other status enforceCallStatus rejects it and id
    * and key stay unchanged.
    */
   void created(final int id, final int reason, final String key) {
      if (!Preconditions.enforceCallStatus(log, this, Status.CREATING)) {
         return;
      }

      this.id = id;
      this.key = key;

      // An attendee created with reason PHONE becomes CALL_OUTBOUND, so isConference turns false
      // and the call gets a remote participant just below.
      if (type == Type.CONFERENCE_ATTENDEE && reason == Constants.CallType.PHONE) {
         type = Type.CALL_OUTBOUND;
      }

      if (!isConference()) {
         participant = Participant.createRemote(rtcc, this, key);
      }

      // hangup was called while id was UNDEFINED_ID. Now that id is set, STOP is sent and
      // startInternal is skipped.
      if (hasRequestedHangup) {
         log.d("Call created, but hangup was requested before");
         nativeInterface.control(Control.STOP, id);
         return;
      }

      // Inbound calls are not started here; they wait for accept, which calls startInternal after
      // its own checks. UNKNOWN calls are not started either.
      if (type == Type.CALL_OUTBOUND || type == Type.CONFERENCE_ATTENDEE || type == Type.CONFERENCE_HOST) {
         startInternal();
      }
   }

   public Rtcc rtcc() {
      return rtcc;
   }

   public int id() {
      return id;
   }


   public String key() {
      return key;
   }

   public Type type() {
      return this.type;
   }

   public Status status() {
      return status;
   }

   /**
    * Every recognised code except plain ACTIVE sets a target status; the bus event is posted at
    * the end, and only if that status differs from the current one.
    */
   void updateStatus(final int newStatus) {
      if (log.d) {
         log.d("updateStatus(status=%s)", Constants.CallStatus.valueOf(newStatus));
      }

      // newStatus is a native call status code
      final Status _status;
      switch (newStatus) {
         case Constants.CallStatus.RINGING:                _status = Status.RINGING; break;
         case Constants.CallStatus.PROCEEDING:             _status = Status.PROCEEDING; break;
         // Both codes map to ACTIVE and differ only in the remoteType they record. The timestamp and
         // network info are set up each time either code arrives; the connectivity receiver only once.
         case Constants.CallStatus.ACTIVE_DRIVER:
         case Constants.CallStatus.ACTIVE_WEBRTC:
            _status = Status.ACTIVE;

            if (newStatus == Constants.CallStatus.ACTIVE_WEBRTC) { remoteType = RemoteType.WEBRTC; }
            if (newStatus == Constants.CallStatus.ACTIVE_DRIVER) { remoteType = RemoteType.DRIVER; }

            // Overwritten each time an active code arrives, so activeDuration counts from the
            // latest one.
            activeTimestamp = System.currentTimeMillis();

            updateNetworkInfo();

            if (connectivityReceiver == null) {
               registerConnectivityReceiver();
            }
            break;
         // A plain ACTIVE code leaves _status null, so status stays unchanged and no event is
         // posted; the call becomes ACTIVE only on the driver or WebRTC code.
         case Constants.CallStatus.ACTIVE:
            log.d("Waiting for secondary ACTIVE callback");
            _status = null;
            break;
         case Constants.CallStatus.ENDED:
         case Constants.CallStatus.LOCAL_ENDED:
         case Constants.CallStatus.DEAD_PARTY:
            _status = Status.ENDED;

            switch (newStatus) {
               case Constants.CallStatus.ENDED: endReason = EndReason.REMOTE; break;
               // Example: hangup() was called, so the native LOCAL_ENDED gives LOCAL; the same
               // code without deny or hangup gives UNEXPECTED.
               case Constants.CallStatus.LOCAL_ENDED: endReason = hasRequestedHangup ? EndReason.LOCAL : EndReason.UNEXPECTED; break;
               case Constants.CallStatus.DEAD_PARTY: endReason = EndReason.DEAD_PARTY; break;
               default: endReason = EndReason.UNEXPECTED;
            }

            // Freezing the end time and traffic here stops duration, activeDuration and traffic()
            // from growing after the call ends.
            endTimestamp = System.currentTimeMillis();
            traffic = new Traffic(referenceTraffic);

            // Logs the final summary using the frozen traffic and durations.
            log.i(toString());

            // end runs before status becomes ENDED, so listeners get the ENDED event after every
            // module has been torn down and callModule reset.
            end();
            break;
         default:
            _status = null;
            log.i("updateStatus(status=%s) Unknown status", newStatus);
            break;
      }

      // Repeated codes that map to the current status post nothing. A second ACTIVE_WEBRTC still
      // updates remoteType, activeTimestamp and network info, but posts no second event.
      if (_status != null && _status != status) {
         this.status = _status;
         rtcc.bus.post(new StatusEvent(this, this.status));
      }
   }

   /**
    * Listens for connectivity broadcasts while the call is active. lastType starts at the active
    * network's type, or -1 when there is none, and changes only when a connected or connecting
    * network is reported. end unregisters the receiver.
    */
   private void registerConnectivityReceiver() {
      connectivityReceiver = new BroadcastReceiver() {
         private int lastType = getCurrentType();

         private int getCurrentType() {
            final ConnectivityManager cm = (ConnectivityManager) rtcc.context().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo network = cm.getActiveNetworkInfo();
            return network != null ? network.getType() : -1;
         }

         @Override
         public void onReceive(final Context context, final Intent intent) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo network = cm.getActiveNetworkInfo();

            // Broadcasts reporting no network, or a disconnected one, leave lastType at its
            // previous value.
            if (network == null || !network.isConnectedOrConnecting()) {
               return;
            }

            log.d(network.toString());

            lastType = network.getType();
         }
      };

      rtcc
            .context()
            .registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
   }

   /**
    * Sends the current network type and carrier to the native layer; the ACTIVE branch calls it
    * each time an active code arrives.
    */
   private void updateNetworkInfo() {
      final String networkType = Utils.networkType(rtcc.context()).value;
      final String networkCarrier = Utils.networkCarrier(rtcc.context());

      log.i("updateNetworkInfo(type:%s, carrier:%s)", networkType, networkCarrier);

      nativeInterface.setNetworkInfo(networkType, networkCarrier);
   }

   /**
    * Measured from construction, not from activation. Example: built at 1000 ms, ended at 61000
    * ms, gives 60000 ms. While running, the current time stands in for the end time.
    */
   public long duration() {
      return (endTimestamp == 0L ? System.currentTimeMillis() : endTimestamp) - startTimestamp;
   }

   /**
    * Example: active at 5000 ms, ended at 65000 ms, gives 60000 ms; a call that never became
    * active gives 0 even after it ends.
    */
   public long activeDuration() {
      if (activeTimestamp == 0L) {
         return 0L;
      } else {
         return (endTimestamp == 0L ? System.currentTimeMillis() : endTimestamp) - activeTimestamp;
      }
   }

   public String sipId() {
      return sipId;
   }

   /**
    * Posts a SipEvent on every call, even when the id has not changed.
    */
   void updateSipId(final String id) {
      this.sipId = id;
      rtcc.bus.post(new SipEvent(this, sipId));
   }

   public RemoteType remoteType() {
      return remoteType;
   }

   public EndReason endReason() {
      return endReason;
   }

   public Participant participant() {
      return participant;
   }

   public boolean isConference() {
      return this.type == Type.CONFERENCE_HOST || this.type == Type.CONFERENCE_ATTENDEE;
   }

   /**
    * Accepting without arguments uses a fresh Parameters, so every setting takes its default,
    * including video on.
    */
   public void accept() {
      if (log.d) {
         log.d("accept()");
      }
      _accept(new Parameters());
   }

   public void accept(final Parameters parameters) {
      if (log.d) {
         log.d("accept(parameters=%s)", parameters);
      }
      // The null check is done here, not in _accept, because the no-argument accept always passes
      // a non-null Parameters.
      if (parameters == null) {
         throw RtccExceptions.newNullPointerException("[parameters] must not be null");
      }

      _accept(parameters);
   }

   /**
    * Needs rtcc CONNECTED and the call RINGING; if either check fails, the call is left untouched.
    * On success the stored parameters are replaced by a copy before starting, so startInternal
    * sees the accepted video choice.
    */
   private void _accept(final Parameters parameters) {
      if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
         return;
      }

      if (!Preconditions.enforceCallStatus(log, this, Status.RINGING)) {
         return;
      }

      this.parameters = new Parameters(parameters);

      startInternal();
   }

   /**
    * Unlike accept, this is also allowed while rtcc is NETWORK_LOST, but only for a RINGING call.
    */
   public void deny() {
      log.d("deny()");

      if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST)) {
         return;
      }

      if (!Preconditions.enforceCallStatus(log, this, Status.RINGING)) {
         return;
      }

      hasRequestedHangup = true;
      nativeInterface.control(Control.STOP, id);
   }

   /**
    * Allowed in every status except ENDED, and also while rtcc is NETWORK_LOST.
    */
   public void hangup() {
      log.d("hangup()");

      if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST)) {
         return;
      }

      if (!Preconditions.enforceCallStatus(log, this, Status.CREATING, Status.PROCEEDING, Status.RINGING, Status.ACTIVE)) {
         return;
      }

      hasRequestedHangup = true;

      // No native id yet, so STOP cannot be addressed; created sends it once the id arrives
      // because hasRequestedHangup is already set.
      if (id == UNDEFINED_ID) {
         log.d("Call not yet created, requesting hangup on next status");
      } else {
         nativeInterface.control(Control.STOP, id);
      }
   }

   /**
    * Chooses START or STARTNOVIDEO from parameters.video(), which defaults to true when never set.
    */
   private void startInternal() {
      if (parameters.video()) {
         nativeInterface.control(Control.START, id);
      } else {
         nativeInterface.control(Control.STARTNOVIDEO, id);
      }
   }

   public Parameters parameters() {
      return parameters;
   }

   public VideoModule video() {
      return videoModule;
   }

   public ScreenshareModule screenshare() {
      return screenshareModule;
   }

   public AudioModule audio() {
      return audioModule;
   }

   public ConferenceModule conference() {
      return conferenceModule;
   }

   /**
    * The timestamp is set before the native layer fills the other fields, so it marks the moment
    * of the request.
    */
   public Stats stats() {
      final Stats stats = new Stats();
      stats.timestamp = System.currentTimeMillis();
      nativeInterface.getStats(stats);
      return stats;
   }

   /**
    * participant and connectivityReceiver are nulled after release, so a second end skips them.
    * The module, sink and fetcher teardowns run every time end is called. callModule.reset comes
    * last, after everything this call owns has been released.
    */
   void end() {
      if (participant != null) {
         participant.teardown();
         participant = null;
      }

      if (connectivityReceiver != null) {
         rtcc.context().unregisterReceiver(connectivityReceiver);
         connectivityReceiver = null;
      }

      conferenceModule.teardown();
      videoModule.teardown();
      screenshareModule.teardown();
      audioModule.teardown();
      videoSink.teardown();
      screenshareSink.teardown();
      frameFetcher.teardown();

      callModule.reset();
   }

   /**
    * Before the call ends, each call returns a new live delta from referenceTraffic; after ENDED
    * it returns the frozen value.
    */
   public Traffic traffic() {
      return traffic == null ? new Traffic(referenceTraffic) : traffic;
   }

   /**
    * Returns null unless the call is ACTIVE, so callers must handle null during setup and after
    * the end.
    */
   public QualityIndicator qualityIndicator() {
      if (!Preconditions.enforceCallStatus(log, this, Status.ACTIVE)) {
         return null;
      }
      return nativeInterface.qualityIndicator();
   }

   /**
    * formatElapsedTime takes seconds, so the millisecond durations are divided by 1000; traffic()
    * is used so a running call shows its live delta.
    */
   @Override
   public String toString() {
      return "Call{" +
            "id=" + id +
            ", key='" + key + '\'' +
            ", status=" + status +
            ", type=" + type +
            ", sipId='" + sipId + '\'' +
            ", remoteType=" + remoteType +
            ", endReason=" + endReason +
            ", traffic=" + traffic() +
            ", duration=" + DateUtils.formatElapsedTime(duration()/1000L) +
            ", activeDuration=" + DateUtils.formatElapsedTime(activeDuration()/1000L) +
            '}';
   }

   /**
    * Settings are kept in a Bundle. Each getter falls back to its DEFAULT_ constant when its key
    * was never set, and each setter returns this so calls can be chained.
    */
   public static class Parameters {
      private static String KEY_AUDIO = "audio";
      private static String KEY_CAMERA_SOURCE = "camera.source";
      private static String KEY_VIDEO_PROFILE = "video.profile";
      private static String KEY_VIDEO_FRAMERATE = "video.framerate";
      private static String KEY_CAMERA_FLASH = "camera.flash";
      private static String KEY_CAMERA_AUTOFOCUS = "camera.autofocus";
      private static String KEY_CAMERA_STABILIZATION = "camera.stabilization";
      private static String KEY_CAMERA_EFFECT = "camera.effect";
      private static String KEY_CAMERA_ZOOM = "camera.zoom";
      private static String KEY_SHARE_PROFILE = "share.profile";
      private static String KEY_UID_TYPE = "uid.type";

      private static String KEY_VIDEO = "video";

      public static final int UID_TYPE_INTERNAL = 0;
      public static final int UID_TYPE_EXTERNAL = 1;

      public static final int DEFAULT_UID_TYPE = UID_TYPE_INTERNAL;
      public static final VideoModule.Profile DEFAULT_VIDEO_PROFILE = VideoModule.Profile.VGA;
      /**
       * Falls back to the first available camera only when BACK is null; it is evaluated once,
       * when the class is initialised.
       */
      public static final VideoModule.CameraSource DEFAULT_CAMERA_SOURCE
            = VideoModule.CameraSource.BACK != null
            ? VideoModule.CameraSource.BACK
            : VideoModule.CameraSource.getFirstAvailable();
      public static final int DEFAULT_VIDEO_FRAMERATE = 30;
      public static final boolean DEFAULT_CAMERA_FLASH = false;
      public static final boolean DEFAULT_CAMERA_AUTOFOCUS = true;
      public static final boolean DEFAULT_CAMERA_STABILIZATION = true;
      public static final String DEFAULT_CAMERA_EFFECT = "none";
      public static final float DEFAULT_CAMERA_ZOOM = 0.0f;
      public static final ScreenshareModule.Profile DEFAULT_SHARE_PROFILE = ScreenshareModule.Profile.HD_1080;
      public static final boolean DEFAULT_VIDEO = true;
      public static final boolean DEFAULT_AUDIO = true;

      private final Bundle data = new Bundle();

      public Parameters() {
      }

      public Parameters(final Parameters other) {
         if (other != null) {
            this.data.putAll(other.data);
         }
      }

      /**
       * Additional parameters, created on first access.
       */
      public Bundle extras() {
         // Created on first access and stored in data, so later calls return the same Bundle, and
         // copies made with the copy constructor carry it along.
         Bundle extras = data.getBundle("extras");
         if (extras == null) {
            data.putBundle("extras", extras = new Bundle());
         }
         return extras;
      }

      public int uidType() {
         return data.getInt(KEY_UID_TYPE, DEFAULT_UID_TYPE);
      }

      public Parameters uidType(final int type) {
         data.putInt(KEY_UID_TYPE, type);
         return this;
      }

      public boolean video() {
         return data.getBoolean(KEY_VIDEO, DEFAULT_VIDEO);
      }

      public Parameters video(final boolean video) {
         data.putBoolean(KEY_VIDEO, video);
         return this;
      }

      public boolean audio() {
         return data.getBoolean(KEY_AUDIO, DEFAULT_AUDIO);
      }

      public Parameters audio(final boolean audio) {
         data.putBoolean(KEY_AUDIO, audio);
         return this;
      }

      public Parameters cameraSource(final VideoModule.CameraSource cameraSource) {
         data.putParcelable(KEY_CAMERA_SOURCE, cameraSource);
         return this;
      }

      public VideoModule.CameraSource cameraSource() {
         // An unset key, or one set to null, gives DEFAULT_CAMERA_SOURCE.
         final VideoModule.CameraSource cameraSource = data.getParcelable(KEY_CAMERA_SOURCE);
         return cameraSource == null ? DEFAULT_CAMERA_SOURCE : cameraSource;
      }

      public Parameters videoProfile(final VideoModule.Profile profile) {
         data.putSerializable(KEY_VIDEO_PROFILE, profile);
         return this;
      }

      public VideoModule.Profile videoProfile() {
         // Read with get and a cast; an unset key gives DEFAULT_VIDEO_PROFILE.
         final VideoModule.Profile profile = (VideoModule.Profile) data.get(KEY_VIDEO_PROFILE);
         return profile == null ? DEFAULT_VIDEO_PROFILE : profile;
      }

      public Parameters videoFramerate(final int framerate) {
         data.putInt(KEY_VIDEO_FRAMERATE, framerate);
         return this;
      }

      public int videoFramerate() {
         return data.getInt(KEY_VIDEO_FRAMERATE, DEFAULT_VIDEO_FRAMERATE);
      }

      public Parameters cameraFlash(final boolean flash) {
         data.putBoolean(KEY_CAMERA_FLASH, flash);
         return this;
      }

      public boolean cameraFlash() {
         return data.getBoolean(KEY_CAMERA_FLASH, DEFAULT_CAMERA_FLASH);
      }

      public Parameters cameraAutofocus(final boolean autofocus) {
         data.putBoolean(KEY_CAMERA_AUTOFOCUS, autofocus);
         return this;
      }

      public boolean cameraAutofocus() {
         return data.getBoolean(KEY_CAMERA_AUTOFOCUS, DEFAULT_CAMERA_AUTOFOCUS);
      }

      public Parameters cameraStabilization(final boolean stabilization) {
         data.putBoolean(KEY_CAMERA_STABILIZATION, stabilization);
         return this;
      }

      public boolean cameraStabilization() {
         return data.getBoolean(KEY_CAMERA_STABILIZATION, DEFAULT_CAMERA_STABILIZATION);
      }

      public Parameters cameraEffect(final String effect) {
         data.putString(KEY_CAMERA_EFFECT, effect);
         return this;
      }

      public String cameraEffect() {
         return data.getString(KEY_CAMERA_EFFECT, DEFAULT_CAMERA_EFFECT);
      }

      public Parameters cameraZoom(final float zoom) {
         data.putFloat(KEY_CAMERA_ZOOM, zoom);
         return this;
      }

      public float cameraZoom() {
         return data.getFloat(KEY_CAMERA_ZOOM, DEFAULT_CAMERA_ZOOM);
      }

      public Parameters shareProfile(final ScreenshareModule.Profile profile) {
         data.putSerializable(KEY_SHARE_PROFILE, profile);
         return this;
      }

      public ScreenshareModule.Profile shareProfile() {
         // An unset key gives DEFAULT_SHARE_PROFILE.
         final ScreenshareModule.Profile profile = (ScreenshareModule.Profile) data.get(KEY_SHARE_PROFILE);
         return profile == null ? DEFAULT_SHARE_PROFILE : profile;
      }

      @Override
      public String toString() {
         return data.toString();
      }
   }

   /**
    * Filled by Native.getStats apart from timestamp, which stats() sets before that call.
    */
   public static class Stats {
      public long   timestamp;
      public int    cpu;
      public float  videoGrabRate;
      public int    videoWidthIn;
      public int    videoHeightIn;
      public int    videoWidthOut;
      public int    videoHeightOut;
      public float videoRateIn;
      public float videoRateOut;
      public long videoIpThroughputOut;
      public long   videoPacketLossIn;
      public long   audioPacketLossIn;
      public long   audioPacketMissed;
      public long   videoIpThroughputIn;
      public int    videoJitterIn;
   }

   /**
    * Keeps Nqi and Fps entries in the order they were added; entries() returns the backing list
    * itself, not a copy.
    */
   public static class StatsHistory {
      public abstract static class Entry {
         public final int timestamp;
         Entry(final int timestamp) {
            this.timestamp = timestamp;
         }
      }

      public static class Nqi extends Entry {
         public final int localAudio;
         public final int localVideo;
         public final int remoteAudio;
         public final int remoteVideo;

         public Nqi(
               final int timestamp,
               final int localAudio,
               final int localVideo,
               final int remoteAudio,
               final int remoteVideo
         ) {
            super(timestamp);
            this.localAudio = localAudio;
            this.localVideo = localVideo;
            this.remoteAudio = remoteAudio;
            this.remoteVideo = remoteVideo;
         }
      }

      public static class Fps extends Entry {
         public final int gfps;
         public final int sfps;
         public final int rfps;

         public Fps(final int timestamp, final int gfps, final int sfps, final int rfps) {
            super(timestamp);
            this.gfps = gfps;
            this.sfps = sfps;
            this.rfps = rfps;
         }
      }

      /**
       * 100 is only the starting capacity; the list grows past it.
       */
      final List<Entry> entries = new ArrayList<>(100);

      public List<Entry> entries() { return entries; }

      void addNqi(final int timestamp, final int localAudio, final int localVideo, final int remoteAudio, final int remoteVideo) {
         add(new Nqi(timestamp, localAudio, localVideo, remoteAudio, remoteVideo));
      }

      void addFps(final int timestamp, final int gfps, final int sfps, final int rfps) {
         add(new Fps(timestamp, gfps, sfps, rfps));
      }

      public void add(final Entry entry) {
         this.entries.add(entry);
      }
   }

   /**
    * rx and tx are byte counts for this app's uid, taken from TrafficStats.
    */
   public static class Traffic {
      public final long rx;
      public final long tx;

      /**
       * Absolute counters since the system started counting for this uid.
       */
      public Traffic() {
         final int uid = android.os.Process.myUid();
         rx = TrafficStats.getUidRxBytes(uid);
         tx = TrafficStats.getUidTxBytes(uid);
      }

      /**
       * Delta from the reference. Example: reference rx 1000 and current rx 5096 give rx 4096.
       */
      public Traffic(final Traffic reference) {
         final int uid = android.os.Process.myUid();
         rx = TrafficStats.getUidRxBytes(uid) - reference.rx;
         tx = TrafficStats.getUidTxBytes(uid) - reference.tx;
      }

      @Override
      public String toString() {
         return "Traffic{" +
               "rx=" + bytes2size(rx) +
               ", tx=" + bytes2size(tx) +
               '}';
      }

      /**
       * Picks the unit from log base 1024 of the byte count. Example: 1536 gives about 1.06, so
       * digits is 1 and 1536/1024 formats as "1.5 KB"; 500 gives digits 0 and "500 B". Zero or
       * negative input returns "0" with no unit.
       */
      public static String bytes2size(final long bytes) {
         if (bytes <= 0) {
            return "0";
         } else {
            final String[] units = new String[]{ "B", "KB", "MB", "GB", "TB", "PB", "EB" };
            final int digits = (int) (Math.log10(bytes) / Math.log10(1024));
            // Groups thousands and keeps at most one decimal, so 1023 bytes prints as "1,023 B".
            final DecimalFormat format = new DecimalFormat("#,##0.#");
            return format.format(bytes / Math.pow(1024, digits)) + " " + units[digits];
         }
      }
   }

   public static class QualityIndicator {
      public final int local;
      public final int remote;

      private QualityIndicator(int local, int remote) {
         this.local = local;
         this.remote = remote;
      }

      /**
       * The constructor is private, so this factory is the only way to build one; the JNI
       * qualityIndicator returns instances.
       */
      public static QualityIndicator create(int local, int remote) {
         return new QualityIndicator(local, remote);
      }
   }

   public enum Status {
      CREATING,
      RINGING,
      PROCEEDING,
      ACTIVE,
      ENDED
   }

   /**
    * LOCAL, REMOTE and DEAD_PARTY each come from one native end code; UNEXPECTED covers a
    * LOCAL_ENDED code with no earlier deny or hangup.
    */
   public enum EndReason {
      LOCAL, REMOTE, DEAD_PARTY, UNEXPECTED
   }

   public enum Type { UNKNOWN, CALL_OUTBOUND, CALL_INBOUND, CONFERENCE_HOST, CONFERENCE_ATTENDEE }

   /**
    * Each constant carries the int that Native.JNI passes to nSendCallControl as the command code.
    */
   enum Control {
      START         (0b0100000100000000),
      STARTNOVIDEO  (0b0100000111110000),
      STOP          (0b0100001000000000),
      STARTVIDEO    (0b0100001100000000),
      STOPVIDEO     (0b0100010000000000),
      JOIN          (0b0100010100000000),
      SWITCH        (0b0100011000000000),
      PROFILESD     (0b0100011100000000),
      PROFILEMD     (0b0100100000000000),
      PROFILEHD     (0b0100100100000000),
      LOCKPROFILE   (0b0100100110000000),
      UNLOCKPROFILE (0b0100100110010000),
      HOLD          (0b0100101000000000),
      RESUME        (0b0100101100000000),
      STARTSHARE    (0b0100110000000000),
      STOPSHARE     (0b0100110100000000),
      STOPRECORD    (0b0100111000111011),
      PAUSERECORD   (0b0100111000111100),
      RESUMERECORD  (0b0100111000111101),
      BOOKMARK      (0b0100111000111110)
      ;

      private final int value;

      Control(int value) {
         this.value = value;
      }
   }

   /**
    * The path from Call to the native layer. The full constructor accepts any implementation, and
    * the other two constructors use the one passed in by their caller.
    */
   interface Native {
      void control(Control control, int id);
      void getStats(Stats stats);
      void setNetworkInfo(String type, String carrier);
      QualityIndicator qualityIndicator();

      /**
       * Forwards every method unchanged to the matching static Jni call; control sends the
       * constant's int value together with the call id.
       */
      Native JNI = new Native() {
         @Override
         public void control(Control control, int id) {
            Jni.nSendCallControl(control.value, id);
         }

         @Override
         public void getStats(Stats stats) {
            Jni.nGetCallStats(stats);
         }

         @Override
         public void setNetworkInfo(String type, String carrier) {
            Jni.nSetNetworkInfo(type, carrier);
         }

         @Override
         public QualityIndicator qualityIndicator() {
            return Jni.nGetCallQualityIndicator();
         }
      };
   }
}
