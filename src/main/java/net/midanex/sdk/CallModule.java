/*
 * Starts outgoing calls for the current user and routes native call events to the one Call object
 * it tracks. Each create and mirroring overload checks its arguments, the Rtcc connection state
 * and that no call exists. It then stores a new Call in the call field before asking the Native
 * interface to start it. handle binds the id from native events to that Call, or builds one when
 * CALL_CREATED arrives with none. The other handle methods forward video, screenshare, audio and
 * pointer events to the stored call's modules, and reset clears the field.
 */
package net.midanex.sdk;

import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

public class CallModule {
	private static final Logger log = Logger.CALL;
	private final Rtcc rtcc;
	/**
	 * Receives every call request; Native.JNI forwards each one straight to the matching Jni
	 * function.
	 */
	final Native nativeInterface;
	/**
	 * The tracked call. It is set by the create and mirroring paths and by handle on CALL_CREATED,
	 * and only reset clears it.
	 */
	Call call;

	CallModule(final Rtcc rtcc, final Native nativeInterface) {
		this.rtcc = rtcc;
		this.nativeInterface = nativeInterface;
	}

	public Rtcc rtcc() {
		return rtcc;
	}

	public void create() {
		_create(new Call.Parameters());
	}

	public void create(Call.Parameters parameters) {
		_create(parameters);
	}

	/**
	 * The target is the logged-in user itself: a SixDigits user calls its pin through
	 * callSixDigits and an External user calls its uid through call. Null parameters throw, but a
	 * missing user or a failed check only returns, with no Call created.
	 */
	private void _create(final Call.Parameters parameters) {
		log.d("create(parameters=%s)", parameters);

		if (parameters == null) {
			throw RtccExceptions.newNullPointerException("[parameters] must not be null");
		}

		final User user = rtcc.user();
		if (user == null) return;
		if (!Preconditions.enforceUserType(log, user, User.SixDigits.class, User.External.class)) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		// The Call is stored before the native request, so a later native event finds it in the
		// call field.
		if (!Preconditions.enforceNoCall(log, rtcc)) return;

		if (user instanceof User.SixDigits) {
			final String pin = ((User.SixDigits)user).pin();
			call = new Call(rtcc, this, Call.Native.JNI, pin, Call.Type.CALL_OUTBOUND, parameters);
			nativeInterface.callSixDigits(pin);
		} else if (user instanceof User.External) {
			final String uid = ((User.External)user).uid();
			call = new Call(rtcc, this, Call.Native.JNI, uid, Call.Type.CALL_OUTBOUND, parameters);
			nativeInterface.call(uid);
		}
	}

	public void create(final String uid) {
		_create(uid, new Call.Parameters());
	}

	public void create(final String uid, final Call.Parameters parameters) {
		_create(uid, parameters);
	}

	/**
	 * Calls a given uid. Null arguments throw, while a uid that fails Input.UID.isValid is only
	 * logged. An Internal user may call any uid, and parameters.uidType() picks the native entry.
	 * SixDigits and External users may target only their own pin or uid; any other uid is logged
	 * and no Call is made. Unlike the parameterless overload, no user-type precondition runs
	 * first, so other user types reach the final error branch.
	 */
	private void _create(final String uid, final Call.Parameters parameters) {
		log.d("create(uid=%s, parameters=%s)", uid, parameters);

		if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");
		if (parameters == null) throw RtccExceptions.newNullPointerException("[parameters] must not be null");

		if (!Input.UID.isValid(uid)) {
			log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
			return;
		}

		final User user = rtcc.user();
		if (user == null) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceNoCall(log, rtcc)) return;

		// The call is created before the uidType switch, so an unknown uidType ends the call
		// object again since no native request is made for it.
		if (user instanceof User.Internal) {
			call = new Call(rtcc, this, Call.Native.JNI, uid, Call.Type.CALL_OUTBOUND, parameters);
			final int uidType = parameters.uidType();
			// For example, uidType 0 goes to call(uid), 1 goes to callExternal(uid), and 2 is
			// logged and ends the Call already stored.
			switch (uidType) {
				case 0:
					nativeInterface.call(uid);
					break;
				case 1:
					nativeInterface.callExternal(uid);
					break;
				default:
					log.e("Unknown [uidType] defined in parameters [%d]", uidType);
					call.end();
					break;
			}
		} else if (user instanceof User.SixDigits) {
			final String pin = ((User.SixDigits)user).pin();
			if (uid.equals(pin)) {
				call = new Call(rtcc, this, Call.Native.JNI, pin, Call.Type.CALL_OUTBOUND, parameters);
				nativeInterface.callSixDigits(pin);
			} else {
				log.e("[SixDigits] user only allowed to call its pin [%s]", pin);
			}
		} else if (user instanceof User.External) {
			final String parentUid = ((User.External)user).uid();
			if (uid.equals(parentUid)) {
				call = new Call(rtcc, this, Call.Native.JNI, uid, Call.Type.CALL_OUTBOUND, parameters);
				nativeInterface.call(uid);
			} else {
				log.e("[External] user only allowed to call its parent [%s]", parentUid);
			}
		} else {
			log.e("Invalid user type [%s]", user.getClass().toString());
		}
	}

	public void create(final MeetingPoint mp) {
		_create(mp, new Call.Parameters());
	}

	public void create(final MeetingPoint mp, final Call.Parameters parameters) {
		_create(mp, parameters);
	}

	/**
	 * Hosts or joins the conference of a meeting point. A null point or point id throws. The point
	 * must be CREATED or HOSTED. mp.isHost() picks a CONFERENCE_HOST Call with callHost or a
	 * CONFERENCE_ATTENDEE Call with callAttendee, both keyed by the point id.
	 */
	private void _create(final MeetingPoint mp, final Call.Parameters parameters) {
		log.d("create(mp=%s, parameters=%s)", mp, parameters);

		if (mp == null) throw RtccExceptions.newNullPointerException("[mp] must not be null");
		final String mpid = mp.id();
		if (mpid == null) throw RtccExceptions.newNullPointerException("[mpid] must not be null");
		if (parameters == null) throw RtccExceptions.newNullPointerException("[parameters] must not be null");

		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceMeetingPointStatus(log, mp, MeetingPoint.Status.CREATED, MeetingPoint.Status.HOSTED)) return;
		if (!Preconditions.enforceNoCall(log, rtcc)) return;

		// When the native side refuses to start the call, its status is updated with LOCAL_ENDED
		if (mp.isHost()) {
			if (log.d) {
				log.d("call(mpid=%s, parameters=%s) as host", mpid, parameters);
			}
			call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_HOST, parameters);
			// Only the meeting point paths read the native boolean; the other create paths ignore
			// it.
			if (!nativeInterface.callHost(mpid)) call.updateStatus(Constants.CallStatus.LOCAL_ENDED);
		} else {
			if (log.d) {
				log.d("call(mpid=%s, parameters=%s) as attendee", mpid, parameters);
			}
			call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_ATTENDEE, parameters);
			if (!nativeInterface.callAttendee(mpid)) call.updateStatus(Constants.CallStatus.LOCAL_ENDED);
		}
	}

	public void mirroring() {
		_mirroring(new Call.Parameters());
	}

	public void mirroring(final Call.Parameters parameters) {
		_mirroring(parameters);
	}

	/**
	 * Needs a user and a connection but checks no user type. The Call is typed CONFERENCE_HOST
	 * with the fixed target "mirroring".
	 */
	private void _mirroring(final Call.Parameters parameters) {
		log.d("mirroring(parameters=%s)", parameters);

		if (parameters == null) throw RtccExceptions.newNullPointerException("[parameters] must not be null");
		final User user = rtcc.user();
		if (user == null) return;
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
		if (!Preconditions.enforceNoCall(log, rtcc)) return;

		call = new Call(rtcc, this, Call.Native.JNI, "mirroring", Call.Type.CONFERENCE_HOST, parameters);
		nativeInterface.callMirroring();
	}

	/**
	 * Null before any create and after reset.
	 */
	public Call get() {
		return call;
	}

	void reset() {
		call = null;
	}

	/**
	 * Entry point for native call events. A locally created Call holds id -1 until the first
	 * event, which assigns the native id; after that, events with another id are dropped. Example:
	 * call.id is -1 and an event with id 7 sets it to 7; a later event with id 8 is logged and
	 * ignored.
	 */
	void handle(final int event, final int id, final int code, final String data) {
		if (call != null) {
			if (call.id == -1) call.id = id;
			else if (call.id != id) {
				log.e("Wrong call id, expected [%d] but has [%d]", id, call.id);
				return;
			}
		}

		// With no local call, only CALL_CREATED may create one, from the id and data sent by the
		// native side.
		if (call == null) {
			if (event != Constants.Call.CALL_CREATED) {
				log.w("A [call] must exist");
				return;
			}

			// This constructor is built from the native id and data, not from a target and a call
			// type.
			call = new Call(rtcc, this, Call.Native.JNI, id, data);
		}

		// Events other than these three have no further effect, although the id check above may
		// already have bound the id.
		switch (event) {
			case Constants.Call.CALL_CREATED:
				call.created(id, code, data);
				break;
			case Constants.Call.CALL_STATUS:
				switch (code) {
					// recording status codes go to the recording module
					case Constants.CallStatus.RECORD_STARTED:
					case Constants.CallStatus.RECORD_PAUSED:
					case Constants.CallStatus.RECORD_STOPPED: {
						// Returns so recording codes never reach updateStatus.
						call.conferenceModule.recordingModule.handle(code);
						return;
					}
					default:
						call.updateStatus(code);
						break;
				}
				break;
			case Constants.Call.SIP_ID:
				call.updateSipId(data);
				break;
		}
	}

	/**
	 * VIDEO_START and VIDEO_STOP set the status true and false for the stream's direction.
	 */
	void handleVideoStartStop(final int event, final int stream) {
		// Every media handler starts with this check on the stored call and does nothing when it
		// fails. Other event values and unknown stream directions are ignored.
		if (!Preconditions.enforceCall(log, call)) return;

		switch (event) {
			case Constants.Call.VIDEO_START:
			case Constants.Call.VIDEO_STOP: {
				final boolean status = event == Constants.Call.VIDEO_START;
				switch (stream) {
					case Constants.Direction.SEND:
						call.videoModule.updateSendingStatus(status);
						break;
					case Constants.Direction.RECV:
						call.videoModule.updateReceivingStatus(status);
						break;
					case Constants.Direction.BOTH:
						call.videoModule.updateStatus(status);
						break;
				}
				break;
			}
		}
	}

	void handleVideoProfile(final int profile) {
		if (!Preconditions.enforceCall(log, call)) return;

		// The profile is passed through unchanged.
		call.videoModule.updateProfile(profile);
	}

	/**
	 * Location BOTH updates both receiving and sending, while video uses a single updateStatus
	 * for its equivalent stream.
	 */
	void handleShareStartStop(final int event, final int location) {
		if (!Preconditions.enforceCall(log, call)) return;

		switch (event) {
			case Constants.Call.SHARE_START:
			case Constants.Call.SHARE_STOP: {
				final boolean status = event == Constants.Call.SHARE_START;
				switch (location) {
					case Constants.Direction.SEND:
						call.screenshareModule.updateSendingStatus(status);
						break;
					case Constants.Direction.RECV:
						call.screenshareModule.updateReceivingStatus(status);
						break;
					case Constants.Direction.BOTH: {
						call.screenshareModule.updateReceivingStatus(status);
						call.screenshareModule.updateSendingStatus(status);
						break;
					}
				}
				break;
			}
		}
	}

	void handleAudio(final boolean status) {
		if (!Preconditions.enforceCall(log, call)) return;

		// true maps to onStart and false to onStop.
		if (status) call.audioModule.onStart();
		else call.audioModule.onStop();
	}

	void handleAudioFrequency(final int frequency) {
		if (!Preconditions.enforceCall(log, call)) return;

		call.audioModule.setFrequency(frequency);
	}

	void handleAudioFrameLength(final int frameLength) {
		if (!Preconditions.enforceCall(log, call)) return;

		call.audioModule.setFrameLength(frameLength);
	}

	void handlePointer(final float pointerX, final float pointerY, final int action) {
		if (!Preconditions.enforceCall(log, call)) return;

		// Coordinates and action pass unchanged to the screenshare module.
		call.screenshareModule.handlePointer(pointerX, pointerY, action);
	}

	/**
	 * Native call creation, one method per call kind. The boolean results are read only on the
	 * meeting point paths, where false marks the Call LOCAL_ENDED.
	 */
	interface Native {
		boolean call(String uid);
		boolean callExternal(String uid);
		boolean callSixDigits(String pin);
		boolean callHost(String mpid);
		boolean callAttendee(String mpid);
		boolean callMirroring();

		Native JNI = new Native() {
			@Override
			public boolean call(final String uid) {
				return Jni.nCreateCall(uid);
			}

			@Override
			public boolean callExternal(final String uid) {
				return Jni.nCreateCallExternal(uid);
			}

			@Override
			public boolean callSixDigits(final String pin) {
				return Jni.nCreateCallSixDigits(pin);
			}

			@Override
			public boolean callHost(final String meetingPointId) {
				return Jni.nCreateCallHost(meetingPointId);
			}

			@Override
			public boolean callAttendee(final String meetingPointId) {
				return Jni.nCreateCallAttendee(meetingPointId);
			}

			@Override
			public boolean callMirroring() {
				return Jni.nCreateCallMirroring();
			}
		};
	}
}
