package net.midanex.sdk;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Logger;

/**
 * One conference participant, either this user ("myself") or a remote one. State comes from native
 * updates, and admin commands are sent back through Native.
 */
public class Participant {

    /**
     * Used both as the id before one is assigned and as the frame cache key for the active
     * speaker.
     */
    static final int UNKNOWN_ID = -1;

    private static final Logger log = Logger.PARTICIPANT;

    private String uid;
    String displayName;
    boolean isDeafened;
    boolean isMuted;
    boolean isAdmin;
    private boolean isLocked;
    private boolean isMyself;
    private final AtomicBoolean isTalking = new AtomicBoolean(false);
    final AtomicBoolean isSendingVideo = new AtomicBoolean(false);
    private final Native nativeInterface = Native.JNI;

    Rtcc rtcc;
    Call call;

    /**
     * Holds the consumer weakly so the participant does not keep a view alive; the consumer is
     * expected to drop its own back reference on unbind.
     */
    WeakReference<VideoConsumer> videoConsumerReference = new WeakReference<>(null);
    int id = UNKNOWN_ID;
    private boolean isTeardown;

    public boolean keep;

    private Participant() {

    }

    static Participant createRemote(
            final Rtcc rtcc,
            final Call call,
            final String displayName) {
        final Participant participant = new Participant();
        participant.rtcc = rtcc;
        participant.call = call;
        participant.displayName = displayName;
        return participant;
    }

    static Participant createMyself(
            final Rtcc rtcc,
            final Call call,
            final boolean isAdmin) {
        final Participant participant = new Participant();
        participant.rtcc = rtcc;
        participant.call = call;
        participant.isMyself = true;
        participant.isAdmin = isAdmin;
        return participant;
    }

    protected static Participant createTemporary(
            final int id,
            final String uid,
            final String displayName,
            final boolean isDeafened, final boolean isMuted, final boolean isAdmin,
            final boolean isSendingVideo, final boolean isTalking,
            final boolean isLocked) {
        final Participant participant = new Participant();
        participant.id = id;
        participant.uid = uid;
        participant.displayName = displayName;
        participant.isDeafened = isDeafened;
        participant.isMuted = isMuted;
        participant.isAdmin = isAdmin;
        participant.isSendingVideo.set(isSendingVideo);
        participant.isTalking.set(isTalking);
        participant.isLocked = isLocked;
        return participant;
    }

    /**
     * Returns true if any field differed before the update. Fields are written only when changed,
     * and a change in video sending starts or stops the bound consumer.
     */
    boolean update(
            final String displayName,
            final boolean isDeafened,
            final boolean isMuted,
            final boolean isAdmin,
            final boolean isSendingVideo,
            final boolean isTalking,
            final boolean isLocked) {
        // indicates whether the participant has really been updated
        final boolean isUpdated = !TextUtils.equals(this.displayName, displayName)
                || this.isDeafened != isDeafened
                || this.isMuted != isMuted
                || this.isAdmin != isAdmin
                || this.isSendingVideo.get() != isSendingVideo
                || this.isTalking.get() != isTalking
                || this.isLocked != isLocked;
        if (!TextUtils.equals(this.displayName, displayName)) {
            this.displayName = displayName;
        }
        if (this.isDeafened != isDeafened) {
            this.isDeafened = isDeafened;
        }
        if (this.isMuted != isMuted) {
            this.isMuted = isMuted;
        }
        if (this.isAdmin != isAdmin) {
            this.isAdmin = isAdmin;
        }
        // Succeeds only when the flag actually flips, so onStart and onStop fire once per
        // transition and not on repeated identical updates.
        if (this.isSendingVideo.compareAndSet(!isSendingVideo, isSendingVideo)) {
            VideoConsumer videoConsumer = videoConsumerReference.get();
            if (videoConsumer != null) {
                if (this.isSendingVideo.get()) {
                    videoConsumer.onStart();
                } else {
                    videoConsumer.onStop();
                    // Drops the cached frame so a later bind does not show a stale image. The
                    // active speaker's frames are cached under UNKNOWN_ID, not under its own id.
                    call.frameFetcher.videoFrameCache.remove(this == call.conference().activeSpeaker() ? Participant.UNKNOWN_ID : id);
                }
            }
        }
        this.isTalking.set(isTalking);
        if (this.isLocked != isLocked) {
            this.isLocked = isLocked;
        }

        return isUpdated;
    }

    synchronized boolean update(final Participant participant) {
        uid = participant.uid;
        return update(
                participant.displayName,
                participant.isDeafened,
                participant.isMuted,
                participant.isAdmin,
                participant.isSendingVideo.get(),
                participant.isTalking.get(),
                participant.isLocked);
    }

    synchronized void updateMyself(final Participant participant) {
        // This user's entry takes the uid from a native snapshot, as remote participants do.
        uid = participant.uid;
        update(participant.displayName,
                participant.isDeafened,
                participant.isMuted,
                participant.isAdmin,
                participant.isSendingVideo.get(),
                participant.isTalking.get(),
                participant.isLocked);
    }

    /**
     * Gets the participant identifier.
     *
     * @return The participant identifier
     */
    public int id() {
        return id;
    }

    /**
     * Gets the participant's unique identifier.
     *
     * @return The participant's unique identifier
     */
    public String uid() {
        return uid;
    }

    /**
     * Gets the display name.
     *
     * @return The display name
     */
    public String displayName() {
        return displayName;
    }

    public Call call() {
        return call;
    }

    /**
     * Uses a {@link VideoConsumer} to display videos.
     *
     * <p>Notes:
     * <ul>
     * <li>If the consumer is bound to another participant, it is released from that participant first.</li>
     * <li>If the participant is sending video, the consumer is started and receives the last cached video frame.</li>
     * </ul>
     *
     * @param consumer The video consumer
     * @see #videoConsumer()
     * @see VideoConsumer#participant()
     * @see VideoConsumer#onBind(Call, Participant)
     * @see VideoConsumer#onStart()
     * @see VideoConsumer#onFrame(Frame)
     */
    public void videoConsumer(final VideoConsumer consumer) {
        if (log.d) log.d("videoConsumer(consumer=%s)", String.valueOf(consumer));

        if (!ensureNotTeardown()) {
            return;
        }
        // This user's own video is never rendered through a participant consumer.
        if (isMyself) {
            log.e("[Myself] can't use [VideoConsumer]");
            return;
        }
        //noinspection ObjectEquality
        if (videoConsumerReference.get() == consumer) {
            return;
        }
        // Releases the current consumer first, so passing null simply unbinds it.
        teardownConsumer();
        if (consumer == null) {
            return;
        }

        Participant participant = consumer.participant();
        if (participant != null) {
            // Release the consumer in the participant
            participant.videoConsumer(null);
        }
        // Bind the consumer to this participant
        consumer.onBind(call, this);
        // The bind is expected to make the consumer store this participant; that is only logged if
        // it does not happen.
        if (consumer.participant() != this) {
            log.i("The consumer [%s] should save the participant [%s]", consumer, this);
        }
        // De facto, the participant is sending video
        if (isSendingVideo.get()) {
            consumer.onStart();
            // Play the last received video frame
            Frame videoFrame = call.frameFetcher.videoFrameCache.get(this == call.conference().activeSpeaker() ? UNKNOWN_ID : id);
            if (videoFrame != null) {
                consumer.onFrame(videoFrame);
            }
        }
        videoConsumerReference = new WeakReference<>(consumer);
    }

    /**
     * Gets the video consumer that was previously set up.
     *
     * @return {@code null} if there was no consumer, or it has been released
     */
    public VideoConsumer videoConsumer() {
        return videoConsumerReference.get();
    }

    /**
     * Releases the video consumer.
     */
    public void releaseVideoConsumer() {
        log.d("releaseVideoConsumer()");

        teardownConsumer();
    }

    /**
     * Checks whether the participant is an admin.
     *
     * @return {@code true} if the participant is an admin
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Checks whether the participant is sending video.
     *
     * @return {@code true} if the participant is sending video
     */
    public boolean isSendingVideo() {
        return isSendingVideo.get();
    }

    /**
     * Checks whether the participant is talking.
     *
     * @return {@code true} if the participant is talking
     */
    public boolean isTalking() {
        return isTalking.get();
    }

    /**
     * Deafens the participant only if the current {@link User} is an admin of the conference.
     */
    public void deafen(final boolean deafen) {
        if (log.d) log.d("deafen(%b)", deafen);

        if (!ensureNotTeardown()
                || !Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)
                || !Preconditions.enforceConferenceAdmin(log, call.conference())) {
            return;
        }

        // The command is still sent when the state already matches; the check only logs.
        if (isDeafened == deafen) {
            if (deafen) {
                log.i("Participant is already [deafened]");
            } else {
                log.i("Participant is not [deafened]");
            }
        }

        if (deafen) {
            nativeInterface.control(Control.DEAFEN, id);
        } else {
            nativeInterface.control(Control.UNDEAFEN, id);
        }
    }

    /**
     * Checks whether the participant is deafen.
     *
     * @return {@code true} if the participant is deafen
     */
    public boolean isDeafened() {
        return isDeafened;
    }

    /**
     * Mutes the participant only if the current {@link User} is an admin of the conference.
     */
    public void mute(final boolean mute) {
        if (log.d) log.d("mute(%b)", mute);

        if (!ensureNotTeardown()
                || !Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)
                || !Preconditions.enforceConferenceAdmin(log, call.conference())) {
            return;
        }

        // The command is still sent when the state already matches; the check only logs.
        if (isMuted == mute) {
            if (mute) {
                log.i("Participant is already [muted]");
            } else {
                log.i("Participant is not [muted]");
            }
        }

        if (mute) {
            nativeInterface.control(Control.MUTE, id);
        } else {
            nativeInterface.control(Control.UNMUTE, id);
        }
    }

    /**
     * Checks whether the participant is muted.
     *
     * @return {@code true} if the participant is muted
     */
    public boolean isMuted() {
        return isMuted;
    }

    /**
     * Locks the speaker of the participant only if the current {@link User} is an admin of the conference.
     */
    public void lock(final boolean lock) {
        if (log.d) log.d("lock(%b)", lock);

        if (!ensureNotTeardown()
                || !Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)
                || !Preconditions.enforceConferenceAdmin(log, call.conference())) {
            return;
        }

        // The command is still sent when the state already matches; the check only logs.
        if (isLocked == lock) {
            if (lock) {
                log.i("Participant is already [locked]");
            } else {
                log.i("Participant is not [locked]");
            }
        }

        if (lock) {
            nativeInterface.control(Control.LOCK_SPEAKER, id);
        } else {
            nativeInterface.control(Control.UNLOCK_SPEAKER, id);
        }
    }

    /**
     * Checks whether the participant is locked.
     *
     * @return {@code true} if the participant is locked
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Removes this participant from the remote conference room.
     */
    public void kick() {
        log.d("kick()");

        if (!ensureNotTeardown()
                || !Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)
                || !Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)
                || !Preconditions.enforceConferenceAdmin(log, call.conference())) {
            return;
        }

        nativeInterface.control(Control.KICK, id);
    }

    // ---------------------------------------------------------------------------------------------

    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("Participant must not be [teardown]");
            return false;
        }
        return true;
    }

    /**
     * After this every public command is refused by ensureNotTeardown; the call and rtcc
     * references are cleared so the participant does not keep them alive.
     */
    void teardown() {
        log.d("teardown(%d)", id);

        isTeardown = true;

        teardownConsumer();

        call = null;
        rtcc = null;
    }

    private void teardownConsumer() {
        VideoConsumer videoConsumer = videoConsumerReference.get();
        if (videoConsumer != null) {
            // onStop is sent only to a started consumer, and onUnbind is always sent, so the
            // consumer sees a balanced lifecycle.
            if (videoConsumer.isStarted()) {
                videoConsumer.onStop();
            }
            videoConsumer.onUnbind();
            if (videoConsumer.participant() != null) {
                log.i("The consumer [%s] should release its participant to avoid leak", videoConsumer);
            }
            videoConsumerReference.clear();
        }
    }

    /**
     * Gets a human readable representation of this participant.
     *
     * @return A string representing the current {@link Participant}
     */
    @Override
    public String toString() {
        return "Participant{" +
                ", id=" + id +
                ", uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                ", isAdmin=" + isAdmin +
                ", isSendingVideo=" + isSendingVideo +
                ", isTalking=" + isTalking +
                ", isLocked=" + isLocked +
                ", isDeafened=" + isDeafened +
                ", isMuted=" + isMuted +
                '}';
    }

    // ==============================
    // NATIVE ACCESS
    // ==============================

    enum Control {
        // Values are sent as is to the native layer
        HANDUP(36),
        HANDDOWN(37),
        MUTEALL(38),
        UNMUTEALL(39),
        LOCK(40),
        UNLOCK(41),
        MUTE(42),
        UNMUTE(43),
        DEAFEN(44),
        UNDEAFEN(45),
        KICK(46),

        DEAFENALL(51),
        UNDEAFENALL(52),
        LOCK_SPEAKER(53),
        UNLOCK_SPEAKER(54);

        private final int value;

        Control(final int value) {
            this.value = value;
        }
    }

    /**
     * Contains the native methods.
     */
    interface Native {
        Native JNI = new Native() {
            @Override
            public void control(final Control control, final int participantId) {
                Jni.nSendParticipantControl(control.value, participantId);
            }
        };

        void control(final Control control, final int participantId);
    }
}
