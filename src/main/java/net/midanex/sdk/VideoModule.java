/*
 * Tracks whether one call is sending and receiving video and passes each real change to the
 * attached producer and, in one-to-one calls, to the participant's consumer. Changes go out as
 * VideoEvent, and profile changes as VideoProfileEvent, on the SDK bus. The public start and stop
 * methods only send a control command to the native interface. The flags change later, when the
 * package-level update methods are called with the new state. Once teardown runs, the update
 * methods, start, stop and producer(...) all return without effect. The nested CameraSource
 * describes device cameras, and Profile lists the resolutions.
 */
package net.midanex.sdk;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.call.VideoProfileEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Logger;

@SuppressWarnings("unused")
public class VideoModule {

  private static final Logger log = Logger.VIDEO;
  private final Rtcc rtcc;
  private final Call call;
  private final FrameFetcher frameFetcher;
  private final AtomicBoolean isSending = new AtomicBoolean(false);
  private final AtomicBoolean isReceiving = new AtomicBoolean(false);
  /**
   * Null until updateProfile is first called, so requestedProfile() can return null.
   */
  Profile requestedProfile = null;
  /**
   * Held weakly and starts empty, so get() returns null until a producer is set. The caller must
   * keep its own strong reference, or the producer can be collected and stop getting callbacks.
   */
  private WeakReference<VideoProducer> producerReference = new WeakReference<>(null);
  /**
   * Set once by teardown() and never reset.
   */
  private boolean isTeardown;

  VideoModule(Rtcc rtcc, Call call, FrameFetcher frameFetcher) {
    this.rtcc = rtcc;
    this.call = call;
    this.frameFetcher = frameFetcher;
  }

  /**
   * sdk instance
   *
   * @return instance
   */
  public Rtcc rtcc() {
    return rtcc;
  }

  /**
   * call instance
   *
   * @return instance
   */
  public Call call() {
    return call;
  }

  /**
   * Forces both directions to the same state with force=true so neither inner call posts its own
   * event. One combined VideoEvent is then posted, even if neither flag changed.
   */
  synchronized void updateStatus(boolean started) {
    updateSendingStatus(started, true);
    updateReceivingStatus(started, true);

    rtcc.bus.post(new VideoEvent(call, isSending.get(), isReceiving.get()));
  }

  synchronized void updateSendingStatus(boolean started) {
    updateSendingStatus(started, false);
  }

  /**
   * compareAndSet(!started, started) succeeds only when the flag really flips. Repeating the
   * current value, for example started=true while already sending, runs no callbacks and posts
   * nothing.
   */
  private synchronized void updateSendingStatus(boolean started, boolean force) {
    if (isTeardown) return;

    if (isSending.compareAndSet(!started, started)) {
      VideoProducer producer = producerReference.get();
      if (producer != null) {
        if (started) {
          producer.onStart();
        } else {
          producer.onStop();
        }
      }

      // When force is set, the caller (updateStatus) posts one event for both directions instead.
      if (!force) {
        rtcc.bus.post(new VideoEvent(call, isSending.get(), isReceiving.get()));
      }
    }
  }

  synchronized void updateReceivingStatus(boolean started) {
    updateReceivingStatus(started, false);
  }

  private synchronized void updateReceivingStatus(boolean started, boolean force) {
    if (isTeardown) return;

    // The same flip-only rule applies here: frame fetching and consumer callbacks run once per
    // real change.
    if (isReceiving.compareAndSet(!started, started)) {
      if (started) frameFetcher.startVideo();
      else frameFetcher.stopVideo();

      // A conference call has no single participant, so only one-to-one calls update the consumer
      // and the participant's isSendingVideo flag.
      if (!call.isConference()) {
        Participant participant = call.participant();
        if (participant != null) {
          VideoConsumer consumer = participant.videoConsumer();
          // Checking isStarted() avoids starting a consumer that is already started, or stopping
          // one that is already stopped.
          if (consumer != null && consumer.isStarted() != started) {
            if (started) {
              consumer.onStart();
            } else {
              consumer.onStop();
            }
          }

          participant.isSendingVideo.set(started);
        }
      }

      if (!force) {
        rtcc.bus.post(new VideoEvent(call, isSending.get(), isReceiving.get()));
      }
    }
  }

  /**
   * Maps -1 to QCIF, 0 to QVGA, 1 to VGA, 2 to WVGA and 3 to HD_720. The default label sits
   * directly above case 1, so any other id falls through to VGA. For example, id 7 gives VGA.
   */
  synchronized void updateProfile(int id) {
    switch (id) {
      case -1:
        updateProfile(Profile.QCIF); break;
      case 0:
        updateProfile(Profile.QVGA); break;
      default:
      case 1:
        updateProfile(Profile.VGA); break;
      case 2:
        updateProfile(Profile.WVGA); break;
      case 3:
        updateProfile(Profile.HD_720); break;
    }
  }

  /**
   * Stores the profile, writes it into the call parameters and posts an event each time, even when
   * the profile is unchanged.
   */
  private synchronized void updateProfile(Profile profile) {
    requestedProfile = profile;
    call.parameters().videoProfile(profile);
    rtcc.bus.post(new VideoProfileEvent(call, profile));
  }

  //region logic

  /**
   * <p>Start sending video while a call is already established.</p>
   */
  public void start() {
    log.d("start()");
    // Checks run in order: not torn down, SDK connected, call active. Any failed check returns
    // without sending a command.
    if (!ensureNotTeardown()) return;
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;

    // Being already in this state is only logged. The control command is still sent.
    if (isSending.get()) {
      log.i("Call is already [sending] video");
    }

    // Does not touch isSending. The flag and the producer callbacks change only when
    // updateSendingStatus is later called.
    call.nativeInterface.control(Call.Control.STARTVIDEO, call.id);
  }

  /**
   * <p>Stop sending video while a call is already established.</p>
   */
  public void stop() {
    log.d("stop()");
    if (!ensureNotTeardown()) return;
    if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
    if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;

    if (!isSending.get()) {
      log.i("Call must be [sending] video");
    }

    call.nativeInterface.control(Call.Control.STOPVIDEO, call.id);
  }

  /**
   * <p>Determine if the call is currently receiving video.</p>
   *
   * @return true if receiving false otherwise
   */
  public boolean isReceiving() {
    return isReceiving.get();
  }

  /**
   * <p>Determine if the call is currently sending video.</p>
   *
   * @return true if sending false otherwise
   */
  public boolean isSending() {
    return isSending.get();
  }

  /**
   * <p>Returns the active profile that is requested</p>
   *
   * @return profile
   */
  public Profile requestedProfile() {
    return requestedProfile;
  }

  /**
   * <p>Sets the video producer implementation that will be used to capture video frames.</p>
   *
   * @param producer implementation
   */
  public synchronized void producer(VideoProducer producer) {
    // Checking log.d first skips building the argument string when debug logging is off.
    if (log.d) log.d("producer(%s)", String.valueOf(producer));
    if (!ensureNotTeardown()) return;
    // Setting the same instance again is a no-op, so it is not unbound and rebound.
    if (producerReference.get() == producer) return;

    // The old producer is stopped if it was started, then unbound, before anything else. Passing
    // null therefore just detaches the current producer.
    teardownProducer();

    if (producer == null) return;

    // The producer is bound before it is started. If video is already being sent, it starts at
    // once to catch up with the current state.
    producer.onBind(call, call.videoSink);

    if (isSending.get()) {
      producer.onStart();
    }

    producerReference = new WeakReference<>(producer);
  }

  /**
   * <p>Gets the current video producer implementation.</p>
   *
   * @return producer
   */
  public VideoProducer producer() {
    return producerReference.get();
  }

  /**
   * <p>Release active video producer implementation.</p>
   */
  public void releaseProducer() {
    log.d("releaseProducer()");
    // Unlike producer(...), this does not check isTeardown. After teardown the reference is
    // already cleared, so it does nothing.
    teardownProducer();
  }
  //endregion

  //region internal

  private boolean ensureNotTeardown() {
    if (isTeardown) {
      log.i("VideoModule must not be [teardown]");
      return false;
    }

    return true;
  }

  /**
   * The flag is set before the producer is released, so later status updates return early and
   * cannot restart it.
   */
  void teardown() {
    isTeardown = true;
    teardownProducer();
  }

  private void teardownProducer() {
    VideoProducer producer = producerReference.get();
    if (producer != null) {
      if (producer.isStarted()) producer.onStop();
      producer.onUnbind();
      // Clearing the existing reference makes producer() return null afterwards.
      producerReference.clear();
    }
  }
  //endregion

  //region Camera

  public static class CameraSource implements Parcelable {

    /**
     * Both are found once when the class loads, and each is null if no camera has that facing.
     */
    public static final CameraSource BACK;
    public static final CameraSource FRONT;

    static {
      BACK = find(Camera.CameraInfo.CAMERA_FACING_BACK);
      FRONT = find(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public final int id;
    public final int facing;
    public final int orientation;

    protected CameraSource(int id, int facing, int orientation) {
      this.id = id;
      this.facing = facing;
      this.orientation = orientation;
    }

    /**
     * Returns the lowest camera index with the given facing, or null when no camera matches.
     */
    private static CameraSource find(int facing) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
        Camera.getCameraInfo(i, info);

        if (info.facing == facing) {
          return new CameraSource(i, info.facing, info.orientation);
        }
      }

      return null;
    }

    /**
     * <p>Determine if this cameraSource is of type FRONT.</p>
     *
     * @return true is FRONT false otherwise
     */
    public boolean isFront() {
      return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * <p>Determine if this cameraSource is of type BACK.</p>
     *
     * @return true is BACK false otherwise
     */
    public boolean isBack() {
      return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * <p>Gets a list of all available cameras for capture.</p>
     *
     * @return list
     */
    public static ArrayList<CameraSource> getAll() {
      // Returns one entry per camera index, in index order. The list is empty when the device has
      // no cameras.
      int count = Camera.getNumberOfCameras();
      ArrayList<CameraSource> cameraSources = new ArrayList<>(count);

      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      for (int i = 0; i < count; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        cameraSources.add(new CameraSource(i, cameraInfo.facing, cameraInfo.orientation));
      }

      return cameraSources;
    }

    /**
     * <p>Gets the first available camera for capture.</p>
     *
     * @return cameraSource or null if None
     */
    public static CameraSource getFirstAvailable() {
      // Always picks index 0, whatever way it faces. Returns null only when there are no cameras.
      int count = Camera.getNumberOfCameras();
      Camera.CameraInfo info = new Camera.CameraInfo();

      if (count == 0) return null;

      Camera.getCameraInfo(0, info);
      return new CameraSource(0, info.facing, info.orientation);
    }

    public static final Creator<CameraSource> CREATOR = new Creator<CameraSource>() {
      @Override public CameraSource createFromParcel(Parcel in) {
        return new CameraSource(in);
      }

      @Override public CameraSource[] newArray(int size) {
        return new CameraSource[size];
      }
    };

    /**
     * Reads id, facing and orientation in the same order that writeToParcel writes them. Changing
     * one order without the other corrupts the values read back.
     */
    protected CameraSource(Parcel in) {
      id = in.readInt();
      facing = in.readInt();
      orientation = in.readInt();
    }

    @Override public int describeContents() {
      return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(id);
      dest.writeInt(facing);
      dest.writeInt(orientation);
    }
    /**
     * Any facing that is not front is shown as back.
     */
    @Override public String toString() {
      return "CameraSource{" +
          "id=" + id +
          ", facing=" + (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") +
          ", orientation=" + orientation +
          '}';
    }
  }
  //endregion

  public enum Profile {
    QCIF(176, 144),
    QVGA(320, 240),
    VGA(640, 480),
    WVGA(854, 480),
    HD_720(1280, 720);

    /**
     * These take the first and second constructor arguments. For example, VGA has high=640 and
     * low=480.
     */
    public final int high;
    public final int low;

    Profile(int high, int low) {
      this.high = high;
      this.low = low;
    }

    public Profile next() {
      Profile[] all = values();
      // Wraps around at the end: HD_720 has ordinal 4, so (4+1)%5=0 gives QCIF.
      return all[(ordinal() + 1) % all.length];
    }

    public Profile previous() {
      Profile[] all = values();
      // Adding length keeps the remainder from going negative. For QCIF, (5+0-1)%5=4 gives HD_720.
      return all[(all.length + ordinal() - 1) % all.length];
    }
  }
}
