/*
 * Models one meeting point on the client: it keeps the fields the native layer reports and sends
 * commands to that layer through a Native interface, with JNI as the default. An instance is built
 * in one of three ways: from a known id (status CREATED), from a Config for a new meeting point
 * (the local side hosts, status CREATING), or from DataControl (an attendee, status CREATED). Each
 * public command checks its preconditions in order (Rtcc connected, then role, then status) and
 * returns after logging when one fails; it throws only for null or malformed arguments. Commands
 * never change local fields. Apart from the public isHost field, fields change after construction
 * only through the package-private handle, updateStatus and updateLock methods.
 */
package net.midanex.sdk;

import java.util.Arrays;

import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.Logger;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class MeetingPoint {
	// A shared logger; the log.d flag guards debug calls that would otherwise build their strings
	// or arrays every time.
	private static final Logger log = Logger.MEETING_POINT;
	//<editor-fold desc="Public Custom Types">
	@SuppressWarnings("WeakerAccess")
	public static class Config {
		/**
		 * Config has a private constructor, so the only way to get one is through the three
		 * factories below, and each subclass fixes its own type. As a result update() can rely on
		 * instanceof and on the type field agreeing.
		 */
		public final Type type;
		public final String title;
		public final String location;
		
		private Config(Type type, String title, String location) {
			this.type = type;
			this.title = title;
			this.location = location;
		}
		
		public static Adhoc adhoc(String title, String location) {
			return new Adhoc(title, location);
		}
		
		public static Permanent permanent(String title, String location) {
			return new Permanent(title, location);
		}
		
		/**
		 * Start and end times are stored as given, with no check that start comes before end or
		 * that either is positive.
		 */
		public static Scheduled scheduled(String title, String location, int startTime, int endTime) {
			return new Scheduled(title, location, startTime, endTime);
		}
		
		@SuppressWarnings("WeakerAccess")
		public static class Scheduled extends Config {
			public final int startTime;
			public final int endTime;
			private Scheduled(String title, String location, int startTime, int endTime) {
				super(Type.SCHEDULED,title,location);
				this.startTime = startTime;
				this.endTime = endTime;
			}
			
			@Override
			public String toString() {
				return "Scheduled{" + "type=" + type + ", title='" + title + '\'' +
						", location='" + location + '\'' + ", startTime=" + startTime +
						", endTime=" + endTime + '}';
			}
		}
		
		@SuppressWarnings("WeakerAccess")
		public static class Permanent extends Config {
			private Permanent(String title, String location) {
				super(Type.PERMANENT, title, location);
			}
			
			@Override
			public String toString() {
				return "Permanent{" + "type=" + type + ", title='" + title + '\'' +
						", location='" + location + '\'' + '}';
			}
		}
		
		@SuppressWarnings("WeakerAccess")
		public static class Adhoc extends Config {
			private Adhoc(String title, String location) {
				super(Type.ADHOC, title, location);
			}
			
			@Override
			public String toString() {
				return "Adhoc{" + "type=" + type + ", title='" + title + '\'' +
						", location='" + location + '\'' + '}';
			}
		}
	}
	
	// UNKNOWN is the starting lock for instances not built from a Config, and updateLock falls
	// back to it for unrecognised codes; passing UNKNOWN to lock() sends nothing.
	public enum Lock {
		UNKNOWN,
		DEFAULT,
		LOCKED,
		AUTO_ACCEPT
	}
	
	// UNKNOWN remains until a Config sets the type or a DataDetails event arrives.
	public enum Type {
		UNKNOWN,
		ADHOC,
		PERMANENT,
		SCHEDULED
	}
	
	// Only the Config constructor leaves the field default CREATING in place; the other two
	// constructors start at CREATED, and later values arrive only through updateStatus.
	public enum Status {
		CREATING,
		CREATED,
		HOSTED,
		STOPPED,
		DELETED
	}
	//</editor-fold>
	//<editor-fold desc="Internal Custom Types">
	@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
	public static final class DataUrl {
		public final String mpid;
		// The URLs are package-private, so callers outside the package read them through
		// urlOfHost() and urlOfAttendee() after handle(DataUrl) has copied them.
		final String hostUrl;
		final String attendeeUrl;
		
		protected DataUrl(String mpid, String hostUrl, String attendeeUrl) {
			this.mpid = mpid;
			this.hostUrl = hostUrl;
			this.attendeeUrl = attendeeUrl;
		}
		
		@Override
		public String toString() {
			return "DataUrl{" + "mpid='" + mpid + '\'' + ", urlOfHost='" + hostUrl + '\'' +
					", attendeeUrl='" + attendeeUrl + '\'' + '}';
		}
	}
	
	@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
	public static final class DataDetails {
		public final String mpid;
		final String title;
		final String location;
		final int startTime;
		final int endTime;
		final Type type;
		
		// The native type arrives as an int and is turned into the enum here, so DataDetails never
		// carries UNKNOWN. For example, an unrecognised code becomes PERMANENT.
		protected DataDetails(String mpid, int type, String title, String location, int startTime, int endTime) {
			this.mpid = mpid;
			this.title = title;
			this.location = location;
			this.startTime = startTime;
			this.endTime = endTime;
			// Any other native config type is permanent.
			switch (type) {
				case Constants.MeetingPointType.SCHEDULED:
					this.type = Type.SCHEDULED;
					break;
				case Constants.MeetingPointType.ADHOC:
					this.type = Type.ADHOC;
					break;
				default:
					this.type = Type.PERMANENT;
					break;
			}
		}
		
		@Override
		public String toString() {
			return "DataDetails{" + "mpid='" + mpid + '\'' + ", type=" + type + ", title='" + title + '\'' +
					", location='" + location + '\'' + ", startTime=" + startTime + ", endTime=" + endTime + '}';
		}
	}
	
	@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
	public static final class DataControl {
		public final String mpid;
		public final String uid;
		public final String displayname;
		
		protected DataControl(String mpid, String uid, String displayname) {
			this.mpid = mpid;
			this.uid = uid;
			this.displayname = displayname;
		}
		
		@Override
		public String toString() {
			return "DataControl{" + "mpid='" + mpid + '\'' + ", uid='" + uid + '\'' +
					", displayname='" + displayname + '\'' + '}';
		}
	}
	
	// Only the numeric value reaches the native layer, so the order of declaration does not
	// matter. JOIN_WITH_HASH uses 17 and is not the next number after LIST.
	private enum Control {
		HOST(0),
		JOIN(1),
		JOIN_WITH_HASH(17),
		ACCEPT(2),
		DENY(3),
		CANCEL(4),
		STOP(5),
		INVITE(6),
		LOCK(7),
		AUTOACCEPT(8),
		DEFAULT(9),
		LIST(10);
		
		public final int value;
		
		Control(final int val) {this.value = val;}
	}
	//</editor-fold>
	//<editor-fold desc="Internal Methods">
	interface Native {
		/**
		 * Each method forwards straight to a static Jni call; the two-argument control passes a
		 * null uid.
		 */
		Native JNI = new Native() {
			@Override
			public void get(final String mpid) {
				Jni.nGetMeetingPoint(mpid);
			}
			
			@Override
			public void control(final String mpid, final Control command) {
				Jni.nControlMeetingPoint(mpid, command.value, null);
			}
			
			@Override
			public void control(final String mpid, final Control command, final String uid) {
				Jni.nControlMeetingPoint(mpid, command.value, uid);
			}
			
			@Override
			public void update(final String mpid, final String title, final String location, final int start, final int end) {
				Jni.nUpdateMeetingPoint(mpid, title, location, start, end);
			}
			
			@Override
			public void delete(final String mpid) {
				Jni.nDeleteMeetingPoint(mpid);
			}
		};
		
		void get(final String mpid);
		
		void control(final String mpid, final Control command);
		
		void control(final String mpid, final Control command, final String uid);
		
		void update(final String mpid, final String title, final String location, final int start, final int end);
		
		void delete(final String mpid);
	}
	
	// Used when the id is already known. Type and lock stay UNKNOWN and the URLs null until events
	// fill them.
	protected MeetingPoint(final Rtcc rtcc, final Native nativeInterface, final String mpid, final boolean isHost) {
		this.rtcc = rtcc;
		this.nativeInterface = nativeInterface;
		this.id = mpid;
		this.isHost = isHost;
		this.status = Status.CREATED;
	}
	
	// The id stays null until handle(DataUrl) supplies it, and status stays CREATING. For Adhoc
	// and Permanent configs, startTime and endTime keep their default of 0.
	protected MeetingPoint(final Rtcc rtcc, final Native nativeInterface, final Config config) {
		this.rtcc = rtcc;
		this.nativeInterface = nativeInterface;
		this.type = config.type;
		this.lock = Lock.DEFAULT;
		this.isHost = true;
		this.title = config.title;
		this.location = config.location;
		if (config instanceof Config.Scheduled) {
			final Config.Scheduled scheduled = (Config.Scheduled)config;
			this.endTime = scheduled.endTime;
			this.startTime = scheduled.startTime;
		}
	}
	
	// Only the mpid is copied from the data. isHost keeps its default of false, so this instance
	// is an attendee and join() will pass its role check.
	protected MeetingPoint(Rtcc rtcc, Native nativeInterface, final DataControl data) {
		this.rtcc = rtcc;
		this.nativeInterface = nativeInterface;
		this.id = data.mpid;
		this.status = Status.CREATED;
	}
	
	public Rtcc rtcc() {
		return rtcc;
	}
	
	//</editor-fold>
	//<editor-fold desc="Properties (Private Members)">
	private final Rtcc rtcc;
	private final Native nativeInterface;
	private String id;
	// Package-private so code in the same package can read it directly; it starts as CREATING and
	// is overwritten by the constructors that take an id.
	Status status = Status.CREATING;
	private Type type = Type.UNKNOWN;
	public boolean isHost;
	private String title;
	private String location;
	private int startTime;
	private int endTime;
	private String hostUrl;
	private String attendeeUrl;
	private Lock lock = Lock.UNKNOWN;
	//</editor-fold>
	//<editor-fold desc="Internal Custom Events">
	
	void handle(final MeetingPoint.DataUrl data) {
		// Null events are ignored. This is where a Config-built instance first receives its id,
		// which every later command passes to the native layer.
		if (data == null) {return;}
		log.d(data.toString());
		this.id = data.mpid;
		this.hostUrl = data.hostUrl;
		this.attendeeUrl = data.attendeeUrl;
	}
	
	// Every detail field is overwritten, including type, so a later update(config) has to match
	// the type reported here.
	void handle(final MeetingPoint.DataDetails data) {
		if (data == null) {return;}
		log.d(data.toString());
		this.id = data.mpid;
		this.title = data.title;
		this.location = data.location;
		this.startTime = data.startTime;
		this.endTime = data.endTime;
		this.type = data.type;
	}
	
	void updateStatus(final Status status) {
		this.status = status;
	}
	
	// Maps native control codes onto Lock; any code other than the three listed sets UNKNOWN
	// instead of keeping the previous value.
	void updateLock(final int lock) {
		switch (lock) {
			case Constants.MeetingPointControl.AUTOACCEPT:
				this.lock = Lock.AUTO_ACCEPT;
				break;
			case Constants.MeetingPointControl.LOCKED:
				this.lock = Lock.LOCKED;
				break;
			case Constants.MeetingPointControl.DEFAULT:
				this.lock = Lock.DEFAULT;
				break;
			default:
				this.lock = Lock.UNKNOWN;
		}
	}
	//</editor-fold>
	//<editor-fold desc="Properties (Public Getters)">
	public String id() {
		return id;
	}
	
	public Status status() {
		return status;
	}
	
	public Type type() {
		return type;
	}
	
	public String title() {
		return title;
	}
	
	public String location() {
		return location;
	}
	
	public int startTime() {
		return startTime;
	}
	
	public int endTime() {
		return endTime;
	}
	
	public String urlOfHost() {
		return hostUrl;
	}
	
	public String urlOfAttendee() {
		return attendeeUrl;
	}
	
	public Lock lock() {
		return lock;
	}
	
	public boolean isHost() {
		return isHost;
	}
	
	public boolean isAttendee() {
		return !isHost;
	}
	//</editor-fold>
	//<editor-fold desc="Public Methods">
	public void update(final Config config)
	{
		// A null config throws before the connection is checked, so it fails even when offline.
		// The type check rejects switching kinds; for example, a SCHEDULED meeting point given
		// Config.adhoc(...) only logs an error.
		if(log.d){log.d("update(%s)",config);}
		if(config == null) {throw RtccExceptions.newNullPointerException("[config] must not be null");}
		if(!Preconditions.enforceRtccStatus(log,rtcc,Rtcc.Status.CONNECTED)){return;}
		if(!Preconditions.enforceMeetingPointHost(log,this)){return;}
		if(!Preconditions.enforceMeetingPointStatus(log,this,Status.HOSTED,Status.CREATED)){return;}
		if(this.type != config.type){
			log.e("Config type must be [%s] but is [%s]",this.type,config.type);
			return;
		}
		// Adhoc and Permanent configs send 0 for both times. Local title and location change only
		// when a DataDetails event comes back.
		if( config instanceof Config.Permanent || config instanceof Config.Adhoc){
			nativeInterface.update(this.id,config.title,config.location,0,0);
		}else if(config instanceof Config.Scheduled){
			nativeInterface.update(this.id,config.title,config.location,((Config.Scheduled)config).startTime,((Config.Scheduled)config).endTime);
		}
	}
	
	// Unlike the other commands, this one also accepts CREATING, so a host can ask for details
	// before the meeting point reaches CREATED.
	public void details() {
		log.d("details()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.CREATING, Status.HOSTED, Status.CREATED)) {return;}
		this.nativeInterface.get(this.id);
	}
	
	public void host() {
		log.d("host()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		nativeInterface.control(this.id, Control.HOST);
	}
	
	// Requires the attendee role (isHost false), the reverse of host().
	public void join() {
		log.d("join()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointAttendee(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		this.nativeInterface.control(this.id, Control.JOIN);
	}
	
	public void join(final String hash)
	{
		log.d("join(%s)",hash);
		// The hash is checked before the connection and role checks, so a malformed hash throws
		// even when disconnected.
		if (!Input.HASH.isValid(hash)){throw new IllegalArgumentException(String.format("[hash] must be [%s] but is [%s]"
				, Input.HASH, hash));}
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointAttendee(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		this.nativeInterface.control(this.id, Control.JOIN_WITH_HASH,hash);
	}
	
	public void list() {
		log.d("list()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		this.nativeInterface.control(this.id, Control.LIST);
	}
	
	// A null or empty varargs array throws NullPointerException before the connection is checked.
	public void invite(String... uids)
	{
		if(log.d){log.d("invite(%s)", Arrays.toString(uids));}
		if(Utils.isVarargsNullOrEmpty(uids)) {throw RtccExceptions.newNullPointerException("[uids] must not be null");}
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		// The consolidated list is checked again because it can come back null or empty; both
		// cases only log. Each remaining uid produces its own INVITE command, in array order.
		uids = Utils.consolidateUidInput(uids,log);
		if(uids == null){
			log.e("[uids] must not be null");
			return;
		}
		if(uids.length == 0){
			log.e("[uids] must not be empty");
			return;
		}
		for (String uid : uids) {
			this.nativeInterface.control(this.id, Control.INVITE, uid);
		}
	}
	
	// No role is checked, unlike invite(). A null uid throws, but a non-null uid that fails
	// Input.UID only logs and returns.
	public void accept(final String uid) {
		if(log.d){log.d("accept(%s)", uid);}
		if (uid == null) {throw RtccExceptions.newNullPointerException("[uid] must not be null");}
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		if (!Input.UID.isValid(uid)) {
			log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
			return;
		}
		this.nativeInterface.control(this.id, Control.ACCEPT, uid);
	}
	
	/**
	 * @param uid The <b>u</b>ser<b>id</b> to deny.
	 */
	public void deny(final String uid)
	{
		// Same order of checks as accept(): null throws, then connection and status, then format
		// validation only logs.
		if(log.d){log.d("deny(%s)",uid);}
		if(uid==null){throw RtccExceptions.newNullPointerException("[uid] must not be null");}
		if(!Preconditions.enforceRtccStatus(log,rtcc,Rtcc.Status.CONNECTED)){return;}
		if(!Preconditions.enforceMeetingPointStatus(log,this,Status.HOSTED,Status.CREATED)){return;}
		if(!Input.UID.isValid(uid)) {
			log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
			return;
		}
		this.nativeInterface.control(this.id, Control.DENY, uid);
	}
	
	// Sends CANCEL with a null uid, through the two-argument control, while cancel(uid) sends it
	// with a uid.
	public void cancel() {
		log.d("cancel()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) {return;}
		this.nativeInterface.control(this.id, Control.CANCEL);
	}
	
	/**
	 * Cancel <u>an</u> invitee.
	 *
	 * @param uid The <b>u</b>ser<b>id</b> to cancel.
	 */
	public void cancel(final String uid)
	{
		// Shares the CANCEL code with cancel(), and the uid alone tells the two apart; validation
		// order matches accept().
		if(log.d){log.d("cancel(%s)",uid);}
		if(uid==null){throw RtccExceptions.newNullPointerException("[uid] must not be null");}
		if(!Preconditions.enforceRtccStatus(log,rtcc,Rtcc.Status.CONNECTED)){return;}
		if(!Preconditions.enforceMeetingPointStatus(log,this,Status.HOSTED,Status.CREATED)){return;}
		if(!Input.UID.isValid(uid)) {
			log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
			return;
		}
		this.nativeInterface.control(this.id, Control.CANCEL, uid);
	}
	
	// The local lock field is not changed here; it is updated only when updateLock receives the
	// native result.
	public void lock(final Lock lock)
	{
		if(log.d){log.d("lock(%s)",lock);}
		if(lock==null){throw RtccExceptions.newNullPointerException("[lock] must not be null");}
		if(!Preconditions.enforceRtccStatus(log,rtcc,Rtcc.Status.CONNECTED)){return;}
		if(!Preconditions.enforceMeetingPointHost(log,this)){return;}
		if(!Preconditions.enforceMeetingPointStatus(log,this,Status.HOSTED,Status.CREATED)){return;}
		// UNKNOWN falls into the default branch and sends nothing.
		switch(lock) {
			case DEFAULT:
				this.nativeInterface.control(this.id, Control.DEFAULT);
				break;
			case AUTO_ACCEPT:
				this.nativeInterface.control(this.id, Control.AUTOACCEPT);
				break;
			case LOCKED:
				this.nativeInterface.control(this.id, Control.LOCK);
				break;
			default:
				break;
		}
	}
	
	// Runs no checks of its own and hands this instance to the call factory with fresh default
	// parameters.
	public void call(){
		this.rtcc.call().create(this,new Call.Parameters());
	}
	
	public void call(final Call.Parameters parm){
		// Null parameters throw here instead of being replaced by defaults, unlike the no-argument
		// overload.
		if(parm == null){
			throw RtccExceptions.newNullPointerException("[parameters] must not be null");
		}
		this.rtcc.call().create(this,parm);
	}
	
	// Checks connection and host role but not status, so STOP is sent whatever the current status
	// is.
	public void stop() {
		log.d("stop()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		this.nativeInterface.control(this.id, Control.STOP);
	}
	
	// Deletion needs status CREATED or HOSTED; the local status stays unchanged until updateStatus
	// is called.
	public void delete() {
		log.d("delete()");
		if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {return;}
		if (!Preconditions.enforceMeetingPointHost(log, this)) {return;}
		if (!Preconditions.enforceMeetingPointStatus(log, this, Status.CREATED,Status.HOSTED)) {return;}
		this.nativeInterface.delete(this.id);
	}
	//</editor-fold>
}
