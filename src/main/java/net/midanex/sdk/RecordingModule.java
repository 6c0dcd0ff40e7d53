package net.midanex.sdk;

import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Logger;

/**
 * The receptacle for all things call recording.
 */
@SuppressWarnings("unused")
public class RecordingModule {

    private static final Logger log = Logger.RECORDING;

    private final Rtcc rtcc;
    private final Call call;

    private final Native nativeInterface;

    /**
     * Once set, this flag is never reset. Every public action after teardown is only logged and
     * ignored.
     */
    private boolean isTeardown;
    /**
     * Status changes only through native events in handle and through teardown. The public methods
     * send commands and never change it themselves.
     */
    private Status status = Status.UNDEFINED;

    RecordingModule(Rtcc rtcc, Call call, Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
    }


    /**
     * Returns the {@link Rtcc} instance this module was obtained from.
     *
     * @return this instances {@link Rtcc}.
     */
    public Rtcc rtcc() {
        return rtcc;
    }


    /**
     * Start a recording with the default mode {@link Mode#AUDIO_AND_VIDEO}.
     * <p>
     * The recording is only started if the following requirements are met:
     * <ul>
     * <li>The call must be {@link Call.Status#ACTIVE}</li>
     * <li>This instance must be the call {@link Call#conference()}'s admin.</li>
     * </ul>
     *
     * @param url The url where the recording would be located
     */
    public void start(String url) {
        start(url, Mode.AUDIO_AND_VIDEO);
    }

    /**
     * Start a recording with the specified {@link Mode}.
     * <p>
     * The recording is only started if the following requirements are met:
     * <ul>
     * <li>The call must be {@link Call.Status#ACTIVE}</li>
     * <li>This instance must be the call {@link Call#conference()}'s admin.</li>
     * </ul>
     *
     * @param url The url where the recording would be located
     * @param mode The {@link Mode} to record as
     */
    public void start(String url, Mode mode) {
        if (log.d) {
            log.d("start(%s, %s)", url, mode);
        }
        if (url == null) {
            throw RtccExceptions.newNullPointerException(
                    "Recording [url] must not be null");
        }

        // The readiness check runs before the status check, so a torn-down module or inactive call
        // logs that reason first.
        if (!ensureReady()) {
            return;
        }
        // A new recording may start only from UNDEFINED. After STOPPED, start is refused until
        // teardown resets the status.
        if (!ensureStatus(Status.UNDEFINED)) {
            return;
        }

        nativeInterface.start(url, mode);
    }


    /**
     * Checks if recording is {@link Status#RECORDING} or
     * {@link Status#PAUSED}. In essence, if this call has started
     * recording this returns {@code true}.
     *
     * @return {@code true} iff the current call is being recorded.
     */
    public boolean isStarted() {
        return status == Status.RECORDING || status == Status.PAUSED;
    }

    /**
     * Pause the recording of this call iff {@link Status#RECORDING}.
     */
    public void pause() {
        log.d("pause()");

        if (!ensureReady()) {
            return;
        }

        if (!ensureStatus(Status.RECORDING)) {
            return;
        }

        // Pause, resume, stop and bookmark go through the call's control channel. Only start uses
        // this module's own native interface.
        call.nativeInterface.control(Call.Control.PAUSERECORD, call.id);
    }

    /**
     * Checks if the recording {@link Status} is {@link Status#PAUSED}.
     *
     * @return {@code true} iff the recording {@link Status} is
     *         {@link Status#PAUSED}.
     */
    public boolean isPaused() {
        return status == Status.PAUSED;
    }

    /**
     * Resume the recording of this {@link Call} iff {@link Status#PAUSED}.
     */
    public void resume() {
        log.d("resume()");

        if (!ensureReady()) {
            return;
        }

        if (!ensureStatus(Status.PAUSED)) {
            return;
        }

        call.nativeInterface.control(Call.Control.RESUMERECORD, call.id);

    }

    /**
     * Stop the recording of this {@link Call} iff {@link Status#RECORDING}
     * or {@link Status#PAUSED}.
     */
    public void stop() {
        log.d("stop()");

        if (!ensureReady()) {
            return;
        }

        if (!ensureStatus(Status.RECORDING, Status.PAUSED)) {
            return;
        }

        call.nativeInterface.control(Call.Control.STOPRECORD, call.id);
    }

    /**
     * Checks if the recording {@link Status} is {@link Status#STOPPED}.
     *
     * @return {@code true} iff the recording {@link Status} is
     *         {@link Status#STOPPED}, {@code false} otherwise.
     */
    public boolean isStopped() {
        return status == Status.STOPPED;
    }

    /**
     * Bookmark a timestamp in the recording iff {@link Status#RECORDING}.
     */
    public void bookmark() {
        log.d("bookmark()");

        if (!ensureReady()) {
            return;
        }

        if (!ensureStatus(Status.RECORDING)) {
            return;
        }

        call.nativeInterface.control(Call.Control.BOOKMARK, call.id);
    }


    /**
     * The checks short-circuit in order: not torn down, client connected, call active, then
     * conference admin.
     */
    private boolean ensureReady() {
        return ensureNotTeardown()
                && Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                && Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)
                && Preconditions.enforceConferenceAdmin(log, call.conference());
    }


    /**
     * Checks if the recording {@link Status} is {@link Status#RECORDING}.
     *
     * @return True iff the recording {@link Status} is {@link Status#RECORDING}, false otherwise.
     */
    public boolean isRecording() {
        return status == Status.RECORDING;
    }


    /**
     * Codes other than the three handled ones are ignored and leave the status unchanged.
     */
    void handle(int eventNumber) {
        switch (eventNumber) {
            case Constants.CallStatus.RECORD_STARTED:
                status = Status.RECORDING;
                // The event's flag is true only for the started code. Paused and stopped both post
                // false.
                rtcc.bus.post(new RecordingEvent(call, true));
                break;
            case Constants.CallStatus.RECORD_PAUSED:
                status = Status.PAUSED;
                rtcc.bus.post(new RecordingEvent(call, false));
                break;
            case Constants.CallStatus.RECORD_STOPPED:
                status = Status.STOPPED;
                rtcc.bus.post(new RecordingEvent(call, false));
                break;
        }
    }

    /**
     * Resetting to UNDEFINED makes isStarted, isPaused and isStopped all false after teardown.
     */
    void teardown() {
        isTeardown = true;
        status = Status.UNDEFINED;
    }


    private boolean ensureStatus(Status expected) {
        if (status == expected) {
            return true;
        }
        log.i("The [recording] must be [%s] but is [%s]", expected, status);
        return false;
    }

    private boolean ensureStatus(Status states1, Status states2) {
        if (status == states1 || status == states2) {
            return true;
        }
        log.i("The [recording] must be [%s] or [%s] but is [%s]",
                states1, states2, status);
        return false;
    }

    private boolean ensureNotTeardown() {
        if (!isTeardown) {
            return true;
        }
        log.i("RecordingModule must not be [teardown]");
        return false;
    }


    interface Native {

        Native JNI = new Native() {
            @Override
            public void start(String url, Mode mode) {
                Jni.nStartRecording(url, mode.value);
            }
        };

        void start(String url, Mode mode);
    }
    
    /**
     * All available modes to capture audio and video for a call recording.
     */
    public enum Mode {

        /**
         * Record only audio.
         */
        AUDIO_ONLY(0x05),

        /**
         * Record both audio and video.
         */
        AUDIO_AND_VIDEO(0x07);

        /**
         * This code is passed to the native start call instead of the enum itself.
         */
        private final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    private enum Status {
        UNDEFINED, RECORDING, PAUSED, STOPPED
    }
}
