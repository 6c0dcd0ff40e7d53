/*
 * Turns call and invitation outcomes into activity logs and adds them to Universal.logs().
 * onCallStatusEnded records a finished call, onTerminateRequested records a failed attempt ended
 * before any call existed, and the two denied handlers record refusals parsed from agent messages.
 * The configuration mode, and in internal modes whether the usecase is agent-to-agent, decide
 * which log type is written. Guest call logs are linked to an earlier SMS, email or URL invite
 * through the text after the last underscore of the callee id.
 */
package com.lanmezo.universal.logs;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.model.ConfigurationParser;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import java.util.List;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

public final class ActivityLogDetector {

    private ActivityLogDetector() {
        // empty
    }

    public static void onCallStatusEnded(Configuration config, Call call, User peer) {
        Input.Mode mode = config.mode();
        if (mode == null) {
            return;
        }
        Reference.Usecase usecase = config.usecase();
        long duration = call.duration();
        long activeDuration = call.activeDuration();
        // The start is taken back from now by the full duration, e.g. now 1000000 and duration
        // 30000 give 970000. Success needs only some active time, so an activeDuration of 0 logs a
        // failure even when duration is positive.
        long startTime = System.currentTimeMillis() - duration;
        boolean success = activeDuration > 0;
        UniversalActivityLogs logs = Universal.logs();
        switch (mode) {
            case ACD_EXTERNAL:
                // The peer's display name is preferred; without a peer the configured display name
                // is stored.
                AcdCallLog acdLog = new AcdCallLog(
                        startTime,
                        activeDuration,
                        peer != null ? peer.displayName() : config.displayName(),
                        success
                );
                logs.add(acdLog);
                break;
            case INTERNAL:
                // Internal calls are logged only when isMobileAgentOrDefault holds; otherwise
                // nothing is written.
                if (!config.isMobileAgentOrDefault()) {
                    break;
                }
                // Agent-to-agent calls here are stored with inbound true, while WAIT_INTERNAL
                // below stores false.
                if (usecase != null && usecase.isAgentToAgent) {
                    AgentCallLog agentLog = new AgentCallLog(
                            startTime,
                            activeDuration,
                            config.calleeId(),
                            true,
                            success
                    );
                    Universal.logs().add(agentLog);
                }
                else {
                    // The guest log copies the invite's phone or email and its suffix; with no
                    // matching invite both are null, and a URL invite supplies only the suffix.
                    ActivityLog inviteLog = findInviteLog(logs.get(), config.calleeId());
                    String to = extractInviteeFromInvite(inviteLog, null);
                    String suffix = extractSuffixFromInvite(inviteLog, null);
                    GuestCallLog guestLog = new GuestCallLog(startTime, activeDuration, to, suffix, success);
                    logs.add(guestLog);
                }
                break;
            case WAIT_INTERNAL:
                if (!config.isMobileAgentOrDefault()) {
                    break;
                }
                if (usecase != null && usecase.isAgentToAgent) {
                    AgentCallLog agentLog = new AgentCallLog(
                            startTime,
                            activeDuration,
                            config.calleeId(),
                            false,
                            success
                    );
                    Universal.logs().add(agentLog);
                }
                break;
        }
    }

    public static boolean onTerminateRequested(Configuration config, Call call, User peer, Rtcc.Status status, Universal.Status universalState) {
        if (config == null) {
            return false;
        }
        Input.Mode mode = config.mode();
        if (mode == null) {
            return false;
        }
        // Only a terminate during INITIALIZING or CONNECTING is logged; any later state returns
        // false.
        if (universalState != Universal.Status.INITIALIZING && universalState != Universal.Status.CONNECTING) {
            return false;
        }
        // With CONNECTED or NETWORK_LOST a failed attempt is logged only when no call exists; a
        // status outside these two, IDLE and CONNECTING returns false.
        if (status == Rtcc.Status.CONNECTED || status == Rtcc.Status.NETWORK_LOST) {
            if (call != null) {
                return false;
            }
        }
        else if (status != Rtcc.Status.IDLE && status != Rtcc.Status.CONNECTING) {
            return false;
        }
        // Each log written below has duration 0, success false and the current time; true is
        // returned only when one was added.
        UniversalActivityLogs logs = Universal.logs();
        switch (mode) {
            case ACD_EXTERNAL: {
                String displayName = peer != null ? peer.displayName() : config.displayName();
                AcdCallLog acdLog = new AcdCallLog(
                        System.currentTimeMillis(),
                        0,
                        displayName,
                        false
                );
                logs.add(acdLog);
                return true;
            }
            case INTERNAL: {
                if (!config.isMobileAgentOrDefault()) {
                    break;
                }
                String calleeId = config.calleeId();
                ActivityLog inviteLog = findInviteLog(logs.get(), calleeId);
                // Unlike onCallStatusEnded, the invitee falls back to the callee id when no SMS or
                // email invite matches.
                String to = extractInviteeFromInvite(inviteLog, calleeId);
                String suffix = extractSuffixFromInvite(inviteLog, null);
                GuestCallLog guestLog = new GuestCallLog(System.currentTimeMillis(), 0, to, suffix, false);
                logs.add(guestLog);
                return true;
            }
            case WAIT_INTERNAL: {
                if (!config.isMobileAgentOrDefault()) {
                    break;
                }
                Reference.Usecase usecase = config.usecase();
                if (usecase != null && usecase.isAgentToAgent) {
                    AgentCallLog agentLog = new AgentCallLog(
                            System.currentTimeMillis(),
                            0,
                            config.calleeId(),
                            false,
                            false
                    );
                    Universal.logs().add(agentLog);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Parses the message URL into a configuration and records a failed, zero-duration guest call
     * at the message timestamp, linked to a matching invite when one exists.
     */
    public static void onGuestReadyDenied(UniversalAgentGuestReadyEvent.Message message) {
        Configuration config = ConfigurationParser.parse(message.url());
        String calleeId = config.calleeId();
        ActivityLog inviteLog = findInviteLog(Universal.logs().get(), calleeId);
        String to = extractInviteeFromInvite(inviteLog, calleeId);
        String suffix = extractSuffixFromInvite(inviteLog, null);
        GuestCallLog guestLog = new GuestCallLog(message.timestamp(), 0, to, suffix, false);
        Universal.logs().add(guestLog);
    }

    /**
     * Records a refused agent call as inbound, failed and zero-duration, with the callee id from
     * the message URL as the agent.
     */
    public static void onAgentCallDenied(UniversalAgentCallRequestEvent.Message message) {
        Configuration config = ConfigurationParser.parse(message.url());
        String calleeId = config.calleeId();
        AgentCallLog agentLog = new AgentCallLog(
                message.timestamp(),
                0,
                calleeId,
                true,
                false
        );
        Universal.logs().add(agentLog);
    }

    /**
     * Matches on the text after the last underscore, e.g. "room_ab12" gives index 5 and suffix
     * "ab12"; with no underscore lastIndexOf returns -1, index becomes 0 and null is returned. The
     * first equal suffix in list order wins, which for Universal.logs().get() is the newest, as
     * that list is sorted newest first.
     */
    private static ActivityLog findInviteLog(List<ActivityLog> logs, String calleeId) {
        int index = calleeId.lastIndexOf('_') + 1;
        if (index <= 0) {
            return null;
        }
        String suffix = calleeId.substring(index);
        for (ActivityLog log : logs) {
            if (log instanceof SmsInviteLog && suffix.equals(((SmsInviteLog) log).suffix())
                    || log instanceof EmailInviteLog && suffix.equals(((EmailInviteLog) log).suffix())
                    || log instanceof UrlInviteLog && suffix.equals(((UrlInviteLog) log).suffix())) {
                return log;
            }
        }
        return null;
    }

    /**
     * A null log fails every instanceof test and yields defaultValue.
     */
    private static String extractSuffixFromInvite(ActivityLog log, String defaultValue) {
        return log instanceof SmsInviteLog
                ? ((SmsInviteLog) log).suffix()
                : log instanceof EmailInviteLog
                ? ((EmailInviteLog) log).suffix()
                : log instanceof UrlInviteLog
                ? ((UrlInviteLog) log).suffix()
                : defaultValue;
    }

    /**
     * Only SMS and email invites name an invitee; a URL invite or null log yields defaultValue.
     */
    private static String extractInviteeFromInvite(ActivityLog log, String defaultValue) {
        return log instanceof SmsInviteLog
                ? ((SmsInviteLog) log).phone()
                : log instanceof EmailInviteLog
                ? ((EmailInviteLog) log).email()
                : defaultValue;
    }
}
