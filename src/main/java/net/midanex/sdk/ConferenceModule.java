/*
 * Holds the participant list and conference-wide state of one call and sends conference controls
 * to the native side. handleParticipants rebuilds the list from a full native snapshot,
 * handleParticipant applies one participant's update, and handleFloor reorders the list. After
 * each change they recompute the ordered array, the active speaker and, for the first two, the
 * all-muted and all-deafened flags and the video receiving status, then post an event on rtcc.bus.
 * mute, deafen and passiveStreamsOnly check teardown, connection and call state before reaching
 * the Native interface. teardown blocks those controls and tears down the participants and
 * recording module.
 */
package net.midanex.sdk;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Locale;

import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.Logger;

public class ConferenceModule {
	private static final Logger log = Logger.CONFERENCE;

	private final Rtcc rtcc;
	private final Call call;
	private final Native nativeInterface;
	/**
	 * Other participants keyed by id; the shown code never stores myself here, so myself is
	 * handled separately everywhere.
	 */
	final SparseArray<Participant> participants = new SparseArray<>();
	Participant myself;
	Participant activeSpeaker;
	/**
	 * Other participants in display order; the first entry becomes activeSpeaker. It is replaced
	 * rather than changed, and participants() hands it out directly.
	 */
	private Participant[] participantsArray = new Participant[0];
	/**
	 * True only when every participant counted in the last recomputation was muted; isDeafened
	 * follows the same rule.
	 */
	private boolean isMuted;
	private boolean isDeafened;
	private boolean isPassiveStreamsOnly;
	private boolean isTeardown;
	final RecordingModule recordingModule;

	ConferenceModule(final Rtcc rtcc, final Call call, final Native nativeInterface) {
		this.rtcc = rtcc;
		this.call = call;
		this.nativeInterface = nativeInterface;
		recordingModule = new RecordingModule(this.rtcc, this.call, RecordingModule.Native.JNI);
		// myself is a host exactly when the call was created as CONFERENCE_HOST.
		myself = Participant.createMyself(rtcc, call, call.type() == Call.Type.CONFERENCE_HOST);
	}

	public Rtcc rtcc() {
		return rtcc;
	}

	/**
	 * Mark-and-sweep over a full snapshot: every id in it gets keep set, unmarked entries are torn
	 * down and removed, and survivors have keep cleared for the next snapshot. Example: stored
	 * {3,5}, own id 2, snapshot {2,5,8}. Then 8 is added, 5 is updated, 3 is removed, the array is
	 * [5,8] in snapshot order, and 5 becomes the active speaker.
	 */
	synchronized void handleParticipants(final int participantId, final Participant[] obtainedParticipants) {
		if (myself.id == -1) myself.id = participantId;

		// A null or empty snapshot returns here, so nobody is removed and the flags keep their old
		// values.
		if (obtainedParticipants == null || obtainedParticipants.length == 0) return;

		// The flags start true and are ANDed with each counted participant, so a single unmuted
		// participant makes isMuted false.
		boolean isMuted = true;
		boolean isDeafened = true;
		boolean isAnyVideoSending = false;
		// Sized to the whole snapshot and trimmed to the number of other participants afterwards,
		// so a snapshot with or without myself fits.
		Participant[] newParticipants = new Participant[obtainedParticipants.length];
		int index = 0;

		for (final Participant participant : obtainedParticipants) {
			final Participant existingParticipant = participants.get(participant.id);
			if (existingParticipant == null) {
				// myself is only updated in place. It is not added to the map or the array, and it
				// never counts toward video sending.
				if (participant.id == myself.id) {
					myself.updateMyself(participant);
					myself.keep = true;
					isMuted = isMuted && myself.isMuted;
					isDeafened = isDeafened && myself.isDeafened;
				} else {
					participant.rtcc = rtcc;
					participant.call = call;
					participant.keep = true;
					participants.append(participant.id, participant);
					newParticipants[index] = participant;
					++index;
					isMuted = isMuted && participant.isMuted;
					isDeafened = isDeafened && participant.isDeafened;
					isAnyVideoSending |= participant.isSendingVideo();
				}
			} else {
				existingParticipant.update(participant);
				existingParticipant.keep = true;
				newParticipants[index] = existingParticipant;
				++index;
				isMuted = isMuted && existingParticipant.isMuted;
				isDeafened = isDeafened && existingParticipant.isDeafened;
				isAnyVideoSending |= existingParticipant.isSendingVideo();
			}
		}

		// the index only advances when nothing was removed, as removal shifts the remaining entries
		for (int i = 0; i < participants.size();) {
			final Participant participant = participants.valueAt(i);
			if (!participant.keep) {
				log.d("Removing participant id:%d uid:%s", participant.id, participant.uid());
				participant.teardown();
				participants.remove(participant.id);
				// A removed participant's cached video frames are dropped with it.
				call.frameFetcher.videoFrameCache.remove(participant.id);
			} else {
				participant.keep = false;
				++i;
			}
		}

		participantsArray = Arrays.copyOf(newParticipants, index);
		activeSpeaker = participantsArray.length == 0 ? null : participantsArray[0];
		this.isMuted = isMuted;
		this.isDeafened = isDeafened;
		rtcc.bus.post(new ParticipantsEvent(call, participantsArray));
		// Video receiving follows whether any other participant sends video, and is updated only
		// when it differs.
		if (call.videoModule.isReceiving() != isAnyVideoSending) {
			call.videoModule.updateReceivingStatus(isAnyVideoSending);
		}
	}

	/**
	 * Applies one participant's flags while keeping their display name. An unknown id is ignored.
	 * Only when update returns true are the conference flags recomputed over myself and every
	 * stored participant and a ParticipantEvent posted.
	 */
	synchronized void handleParticipant(final int participantId, final boolean isDeafened, final boolean isMuted, final boolean isAdmin, final boolean isSendingVideo, final boolean isTalking, final boolean isLocked) {
		final Participant participant = myself.id() == participantId ? myself : participants.get(participantId);

		if (participant == null) return;

		if (participant.update(participant.displayName, isDeafened, isMuted, isAdmin, isSendingVideo, isTalking, isLocked)) {
			// Unlike handleParticipants, myself always counts toward the flags here.
			boolean conferenceIsMuted = myself.isMuted;
			boolean conferenceIsDeafened = myself.isDeafened;
			boolean isAnyVideoSending = false;

			for (int i = 0; i < participants.size(); ++i) {
				final Participant eachParticipant = participants.valueAt(i);

				conferenceIsMuted = conferenceIsMuted && eachParticipant.isMuted;
				conferenceIsDeafened = conferenceIsDeafened && eachParticipant.isDeafened;
				isAnyVideoSending |= eachParticipant.isSendingVideo();
			}

			this.isMuted = conferenceIsMuted;
			this.isDeafened = conferenceIsDeafened;
			rtcc.bus.post(new ParticipantEvent(call, participant));
			if (call.videoModule.isReceiving() != isAnyVideoSending) {
				call.videoModule.updateReceivingStatus(isAnyVideoSending);
			}
		}
	}

	/**
	 * The floor must list every stored participant plus the own id. On a length mismatch or an
	 * unknown id, the list stays unchanged. Example: stored {5,8}, own id 2, floor [8,2,5] gives
	 * [8,5] with 8 as the active speaker. The map and the mute and deafen flags are not touched.
	 */
	synchronized void handleFloor(final int[] floorIdArray) {
		if (floorIdArray == null || floorIdArray.length == 0) {
			log.e("Floor invalid");
		} else {
			if (participants.size() + 1 != floorIdArray.length) {
				log.e(String.format(Locale.US, "Floor length {%d} mismatch with number of participants in conference {%d}", floorIdArray.length, participants.size() + 1));
				return;
			}

			final int myselfId = myself.id;
			final Participant[] floorParticipants = new Participant[floorIdArray.length - 1]; // -1 because own id is not included
			int floorIndex = 0;
			for (final int participantId : floorIdArray) {
				if (participantId != myselfId) {
					final Participant participant = participants.get(participantId);
					if (participant == null) {
						log.e("Floor contains an unknown participant id:" + participantId);
						return;
					}
					floorParticipants[floorIndex] = participant;
					++floorIndex;
				}
			}

			participantsArray = floorParticipants;
			activeSpeaker = participantsArray.length == 0 ? null : participantsArray[0];
			rtcc.bus.post(new FloorEvent(call, participantsArray));
		}
	}

	public Participant activeSpeaker() {
		return activeSpeaker;
	}

	public Participant myself() {
		return myself;
	}

	public Participant participant(final int id) {
		return participants.get(id);
	}

	public Participant[] participants() {
		return participantsArray;
	}

	public boolean isMuted() {
		return isMuted;
	}

	public boolean isDeafened() {
		return isDeafened;
	}

	/**
	 * Requires an admin and an ACTIVE call. isMuted is not set here; it changes only when
	 * participant updates come back. The control is sent even when the state already matches.
	 */
	public void mute(final boolean status) {
		if (log.d) log.d("mute(%b)", status);

		if (!ensureNotTeardown()) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;
		if (!Preconditions.enforceConferenceAdmin(log, this)) return;

		if (isMuted == status) {
			if (status) {
				log.i("Conference is already [muted]");
			} else {
				log.i("Conference is not [muted]");
			}
		}

		if (status) nativeInterface.control(Control.MUTEALL);
		else nativeInterface.control(Control.UNMUTEALL);
	}

	/**
	 * Same checks and flag handling as mute, using the deafen controls.
	 */
	public void deafen(final boolean status) {
		if (log.d) log.d("deafen(%b)", status);

		if (!ensureNotTeardown()) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;
		if (!Preconditions.enforceConferenceAdmin(log, this)) return;

		if (isDeafened == status) {
			if (status) {
				log.i("Conference is already [deafened]");
			} else {
				log.i("Conference is not [deafened]");
			}
		}

		if (status) nativeInterface.control(Control.DEAFENALL);
		else nativeInterface.control(Control.UNDEAFENALL);
	}

	public boolean isPassiveStreamsOnly() {
		return isPassiveStreamsOnly;
	}

	public void passiveStreamsOnly(final boolean status) {
		if (log.d) log.d("passiveStreamsOnly(%b)", status);

		if (!ensureNotTeardown()) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return;

		// The local flag is set before the native call, and no admin is required.
		isPassiveStreamsOnly = status;
		nativeInterface.passiveStreamsOnly(status);
	}

	public void setMirrorMode(final boolean status) {
		if (log.d) log.d("setMirrorMode(%b)", status);

		// Runs without any teardown, connection or call check.
		nativeInterface.setMirrorMode(status);
	}

	public RecordingModule recording() {
		return recordingModule;
	}

	private boolean ensureNotTeardown() {
		if (isTeardown) {
			log.i("ConferenceModule must not be [teardown]");
			return false;
		}
		return true;
	}

	/**
	 * Afterwards, mute, deafen and passiveStreamsOnly return early through ensureNotTeardown.
	 * participantsArray and myself are left as they are.
	 */
	void teardown() {
		isTeardown = true;

		recordingModule.teardown();

		for (int i = 0; i < participants.size(); ++i) {
			participants.valueAt(i).teardown();
		}
		participants.clear();

		if (activeSpeaker != null) {
			activeSpeaker = null;
		}
	}

	/**
	 * Each constant carries the int that Native.JNI passes to Jni.nSendConfControl.
	 */
	enum Control {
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
		DEAFENALL(51),
		UNDEAFENALL(52),
		KICK(46),
		LOCK_SPEAKER(53),
		UNLOCK_SPEAKER(54);

		private final int value;

		Control(final int value) {
			this.value = value;
		}
	}

	interface Native {
		void control(Control control);
		void passiveStreamsOnly(boolean status);
		void setMirrorMode(boolean status);

		/**
		 * Each method forwards directly to the matching static Jni function.
		 */
		Native JNI = new Native() {
			@Override
			public void control(final Control control) {
				Jni.nSendConfControl(control.value);
			}

			@Override
			public void passiveStreamsOnly(final boolean status) {
				Jni.nPassiveStreamsOnly(status);
			}

			@Override
			public void setMirrorMode(final boolean status) {
				Jni.nSetMirrorMode(status);
			}
		};
	}
}
