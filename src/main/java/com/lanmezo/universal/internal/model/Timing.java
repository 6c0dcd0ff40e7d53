/*
 * Records wall-clock timestamps for the phases of a session (startup, connection, reference fetch,
 * call, queue wait and meeting point) and traces each one. Each phase has a begin method that
 * stamps its start. One or more completion methods stamp their own time and log the span since
 * that begin. Nothing enforces call order. A begin stamp that was never taken stays 0, and
 * duration() then reports 0 instead of a span from the epoch.
 */
package com.lanmezo.universal.internal.model;

import com.lanmezo.universal.util.Trace;

public class Timing
{
    /**
     * Each field holds System.currentTimeMillis() from the latest matching call, or 0 if that call
     * never happened; repeated calls overwrite.
     */
    private long start;
    private long started;
    private long connect;
    private long connected;
    private long fetchReference;
    private long referenceFetched;
    private long call;
    private long callProceeding;
    private long callRinging;
    private long callActive;
    private long callEnded;
    private long requestAcd;
    private long acdUpdate;
    private long acdReady;
    private long hostMeetingPoint;
    private long meetingPointHosted;
    private long joinMeetingPoint;
    private long meetingPointJoined;
    private long meetingPointAccepted;

    private static long time()
    {
        return System.currentTimeMillis();
    }

    /**
     * Formats a millisecond span in the largest units needed: 999 gives [999ms] and 1500 gives [1s
     * 500ms]. For 75250, 1 minute is taken off, leaving 15250 ms, which splits into 15 s and 250
     * ms to give [1min 15s 250ms].
     */
    private static String prettyPrint(long value)
    {
        if (value < 1000)
        {
            return "[" + value + "ms]";
        }
        if (value < 60 * 1000)
        {
            long sec = value / 1000;
            long ms = value % 1000;
            return "[" + sec + "s " + ms + "ms]";
        }

        long min = value / (60 * 1000);
        long sec = value % (60 * 1000);
        long ms = sec % 1000;
        sec = sec / 1000;

        return "[" + min + "min " + sec + "s " + ms + "ms]";
    }

    private static void log(String log)
    {
        Trace.i("TIMING: " + log);
    }

    public void start()
    {
        start = time();
        log("start() @" + start);
    }

    public void onStarted()
    {
        started = time();
        log("started() in " + prettyPrint(duration(start, started)) + " @" + started);
    }

    public void connect()
    {
        connect = time();
        log("connect() @" + connect);
    }

    public void onConnected()
    {
        connected = time();
        log("connected() in " + prettyPrint(duration(connect, connected)) + " @" + connected);
    }

    public void fetchReference()
    {
        fetchReference = time();
        log("fetch() @" + fetchReference);
    }

    public void onReferenceFetched()
    {
        referenceFetched = time();
        log("fetched() in " + prettyPrint(duration(fetchReference, referenceFetched)) + " @" + referenceFetched);
    }

    public void call()
    {
        this.call = time();
        log("call() @" + this.call);
    }

    public void onCallProceeding()
    {
        callProceeding = time();
        log("callProceeding() in " + prettyPrint(duration(call, callProceeding)) + " @" + callProceeding);
    }

    public void onCallRinging()
    {
        // Resets call to the ringing time, so the spans logged by onCallActive and onCallEnded
        // count from ringing, not from call().
        call = callRinging = time();
        log("callRinging() in " + prettyPrint(duration(call, callRinging)) + " @" + callRinging);
    }

    public void onCallActive()
    {
        callActive = time();
        log("callActive() in " + prettyPrint(duration(call, callActive)) + " @" + callActive);
    }

    public void onCallEnded()
    {
        callEnded = time();
        log("callEnded() in " + prettyPrint(duration(call, callEnded)) + " @" + callEnded);
    }

    public void requestAcd()
    {
        requestAcd = time();
        log("requestAcd() @" + requestAcd);
    }

    public void onAcdUpdate(int position, int agentAvailable)
    {
        acdUpdate = time();
        // Position and agent count are only logged, not stored; every update is timed from the
        // same requestAcd() stamp, not from the previous update.
        log("acdUpdated(" + position + "/" + agentAvailable + ") in " + prettyPrint(duration(requestAcd, acdUpdate)) + " @" + acdUpdate);
    }

    public void onAcdReady()
    {
        acdReady = time();
        log("acdReady() in " + prettyPrint(duration(requestAcd, acdReady)) + " @" + acdReady);
    }

    public void hostMeetingPoint()
    {
        hostMeetingPoint = time();
        log("hostMeetingPoint() @" + hostMeetingPoint);
    }

    public void onMeetingPointHosted()
    {
        meetingPointHosted = time();
        log("meetingPointHosted() in " + prettyPrint(duration(hostMeetingPoint, meetingPointHosted)) + " @" + meetingPointHosted);
    }

    public void joinMeetingPoint()
    {
        joinMeetingPoint = time();
        log("joinMeetingPoint() @" + joinMeetingPoint);
    }

    public void onMeetingPointJoined()
    {
        meetingPointJoined = time();
        log("meetingPointJoined() in " + prettyPrint(duration(joinMeetingPoint, meetingPointJoined)) + " @" + meetingPointJoined);
    }

    public void onMeetingPointAccepted()
    {
        meetingPointAccepted = time();
        // Acceptance is timed from joinMeetingPoint(), as the joined event is, not from the joined
        // time.
        log("meetingPointAccepted() in " + prettyPrint(duration(joinMeetingPoint, meetingPointAccepted)) + " @" + meetingPointAccepted);
    }

    /**
     * A 0 at either end means that stamp was never taken, so 0 is returned; otherwise the result
     * is to - from, which is negative if the wall clock moved back.
     */
    private static long duration(long from, long to)
    {
        if (from == 0 || to == 0)
        {
            return 0;
        }
        return to - from;
    }
}
