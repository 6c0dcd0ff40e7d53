package com.lanmezo.universal.agent;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.event.UniversalAgentCallRequestEvent;
import com.lanmezo.universal.agent.event.UniversalAgentGuestReadyEvent;
import com.lanmezo.universal.agent.event.UniversalAgentRegistrationEvent;
import com.lanmezo.universal.agent.event.UniversalAgentUnregistrationEvent;
import com.lanmezo.universal.agent.model.AcdRequest;
import com.lanmezo.universal.agent.model.AcdUsecase;
import com.lanmezo.universal.agent.model.AgentCall;
import com.lanmezo.universal.agent.model.AgentUsecase;
import com.lanmezo.universal.agent.model.GuestInvite;
import com.lanmezo.universal.agent.model.GuestUsecase;
import com.lanmezo.universal.exception.MissingFeatureFlagException;
import com.lanmezo.universal.internal.agent.Agent;
import com.lanmezo.universal.internal.agent.AgentClient;
import com.lanmezo.universal.internal.api.model.LanmeZoCredentials;
import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.logs.ActivityLogDetector;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Feature;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.util.Environment;
import com.lanmezo.universal.util.Util;

import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;

/**
 * Main class for integration with Agent API. Start here!
 */
@SuppressWarnings("unused")
public class UniversalAgent {

    /**
     * Callback happening when the registration is done.
     */
    public interface RegisterCallback {

        void onRegisterSuccess(LanmeZoCredentials credentials);

        void onRegisterFailure();
    }

    /**
     * Callback happening when the unregistration is done.
     */
    public interface UnregisterCallback {

        void onUnregisterSuccess();

        void onUnregisterFailure();
    }

    /**
     * Callback happening when the use-cases are fetched.
     */
    public interface FetchUsecasesCallback {

        void onFetchUsecasesSuccess();

        void onFetchUsecasesFailure();
    }

    /**
     * Callback happening when a guest is invited.
     */
    public interface InviteGuestCallback {

        void onInviteGuestSuccess();

        void onInviteGuestFailure();
    }

    public interface InviteGuestUrlCallback extends InviteGuestCallback {

        void onInviteGuestUrl(String url);
    }

    /**
     * Callback happening when an agent signs-into LanmeZo API
     */
    public interface SignInCallback {
        void onSignInSuccess(LanmeZoSession session);

        void onSignInFailure();

        void onSignInError();

        class Simple implements SignInCallback {

            @Override
            public void onSignInSuccess(LanmeZoSession session) { }

            @Override
            public void onSignInFailure() { }

            @Override
            public void onSignInError() { }
        }
    }

    /**
     * Callback happening when the revoke-invite is done.
     */
    public interface RevokeInviteCallback {

        void onRevokeInviteSuccess();

        void onRevokeInviteFailure();

        class Empty implements RevokeInviteCallback {

            @Override
            public void onRevokeInviteSuccess() {
            }

            @Override
            public void onRevokeInviteFailure() {
            }
        }
    }

    private final boolean isFeatureAgentEnabled;
    private final boolean isFeatureAgentNotificationsEnabled;
    private final Context context;

    /**
     * Feature flags are read once here; later changes to them are not seen by this instance.
     */
    public UniversalAgent(Context context) {
        this.context = context.getApplicationContext();
        isFeatureAgentEnabled = Feature.AGENT.isEnabled(context);
        isFeatureAgentNotificationsEnabled = Feature.AGENT_NOTIFICATIONS.isEnabled(context);
        // Registers on the bus so the @Event methods below receive registration, guest-ready and
        // call-request events.
        Rtcc.instance().bus().register(this);
    }

    /**
     * Registers the agent with login/password credentials.
     *
     * @throws com.lanmezo.universal.exception.MissingFeatureFlagException when {@link Feature#AGENT}
     *         is disabled.
     */
    public void register(String login, String password, UniversalAgent.RegisterCallback callback) {
        // Throws before any network call when the AGENT feature is off.
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        // Registration always uses the settings' default environment, and later calls read the
        // environment from AgentClient.
        AgentClient.register(Universal.settings().defaultEnvironment().get(), login, password, callback);
    }

    /**
     * Unregisters the agent.
     *
     * @throws com.lanmezo.universal.exception.MissingFeatureFlagException when {@link Feature#AGENT}
     *         is disabled.
     */
    public void unregister(UniversalAgent.UnregisterCallback callback) {
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        AgentClient.unregister(callback);
    }

    /**
     * Fetch the use-cases the agent has available.
     *
     * @throws com.lanmezo.universal.exception.MissingFeatureFlagException when {@link Feature#AGENT}
     *         is disabled.
     */
    public void fetchUsecases(UniversalAgent.FetchUsecasesCallback callback) {
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        AgentClient.fetchUsecases(callback);
    }

    /**
     * Invites a guest.
     *
     * @throws com.lanmezo.universal.exception.MissingFeatureFlagException when {@link Feature#AGENT}
     *         is disabled.
     */
    public void inviteGuest(GuestInvite guestInvite, UniversalAgent.InviteGuestCallback callback) {
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        AgentClient.inviteGuest(guestInvite, callback);
    }

    /**
     * Revoke a guest invitation.
     *
     * @throws com.lanmezo.universal.exception.MissingFeatureFlagException when {@link Feature#AGENT}
     *         is disabled.
     */
    public void revokeInvite(GuestInvite invite, UniversalAgent.RevokeInviteCallback callback) {
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        // Only the invite's suffix is sent to revoke it.
        AgentClient.revokeInvite(invite.suffix(), callback);
    }

    /**
     * Accepts a GUEST_READY request: cancels its notification, reports it and starts the call.
     *
     * @see UniversalNotification#GUEST_READY
     * @see UniversalAgentGuestReadyEvent
     */
    public void onGuestReadyAccepted(
        UniversalAgentGuestReadyEvent.Message message
    ) {
        // The notification is cancelled first so it is gone even if reporting or starting the call
        // fails.
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), message);
        CaseReportClient.onGuestReadyAccepted(message);
        // Starts the call from the URL carried in the message, which goes through the same checks
        // as Universal.start(String).
        Universal.start(message.url());
    }

    /**
     * Denies a GUEST_READY request: cancels its notification and reports it.
     *
     * @see UniversalNotification#GUEST_READY
     * @see UniversalAgentGuestReadyEvent
     */
    public void onGuestReadyDenied(
        UniversalAgentGuestReadyEvent.Message message
    ) {
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), message);
        CaseReportClient.onGuestReadyDenied(message);
        // A denial is also written to the activity logs, which acceptance is not.
        ActivityLogDetector.onGuestReadyDenied(message);
    }

    /**
     * Allows the current agent to call another agent.
     */
    public void callAgent(AgentCall call) {
        MissingFeatureFlagException.ensureFeatureIsEnabled(Feature.AGENT, context);
        // The agent to call is given by login as calleeId; this agent joins as HOST under the use
        // case's hash.
        Universal.start(
            new Configuration.Builder()
                .host("rtcc")
                .path("/" + AgentClient.getEnvironment().value())
                .lanmezo(call.usecase().hash())
                .role(Input.Role.HOST)
                .calleeId(call.login())
                .timeout(120)
            .build()
            );
    }

    /**
     * Accepts an AGENT_CALL_REQUEST: cancels its notification, reports it and starts the call.
     *
     * @see UniversalNotification#AGENT_CALL_REQUEST
     * @see UniversalAgentCallRequestEvent
     */
    public void onAgentCallRequestAccepted(UniversalAgentCallRequestEvent.Message message) {
        UniversalNotification.AGENT_CALL_REQUEST.cancel(context.getApplicationContext(), message);
        CaseReportClient.onAgentCallAccepted(message);
        Universal.start(message.url());
    }

    /**
     * Denies an AGENT_CALL_REQUEST: cancels its notification and reports it.
     *
     * @see UniversalNotification#AGENT_CALL_REQUEST
     * @see UniversalAgentCallRequestEvent
     */
    public void onAgentCallRequestDenied(UniversalAgentCallRequestEvent.Message message) {
        UniversalNotification.AGENT_CALL_REQUEST.cancel(context.getApplicationContext(), message);
        CaseReportClient.onAgentCallDenied(message);
        ActivityLogDetector.onAgentCallDenied(message);
    }

    /**
     * Executes the given ACD request.
     */
    public void executeAcd(AcdRequest request) {
        // Unlike the calls above, this runs without checking the AGENT feature flag.
        AgentClient.executeAcd(request);
    }

    /**
     * Invalidates the agent client.
     */
    public void invalidate() {
        AgentClient.invalidate();
    }

    /**
     * Shows the registration result and opens the agent activity on success.
     */
    @Event
    public void onUniversalAgentRegistrationEvent(UniversalAgentRegistrationEvent event) {
        // With the AGENT feature off, registration events are ignored and no toast is shown.
        if (!isFeatureAgentEnabled) {
            return;
        }
        if (event.isSuccess()) {
            Toast.makeText(context, R.string.universal_agent_registration_success, Toast.LENGTH_SHORT).show();
            // Only a successful registration opens the agent activity.
            redirectToAgentActivity();
        } else {
            Toast.makeText(context, R.string.universal_agent_registration_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void redirectToAgentActivity() {
        // The activity class comes from the app's manifest metadata under this key; with no entry
        // nothing is opened.
        final Class<?> cls = Util.extractActivityClassFromMetaData(context, "com.lanmezo.universal.AgentActivity");
        if (cls != null) {
            final Intent intent = new Intent(context, cls);
            // Needed because the context is the application context, which cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Skips the start when no activity matches, which would otherwise throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    @Event
    public void onUniversalAgentUnregistrationEvent(UniversalAgentUnregistrationEvent event) {
        // Only checks the feature flag; no other action is taken on unregistration.
        if (!isFeatureAgentEnabled) {
            return;
        }
    }

    /**
     * Notifies the user ready state.
     */
    @Event
    public void onUniversalAgentGuestReadyEvent(UniversalAgentGuestReadyEvent event) {
        // Both AGENT and AGENT_NOTIFICATIONS must be on; otherwise the event is dropped and no
        // notification is shown.
        if (isFeatureAgentEnabled && isFeatureAgentNotificationsEnabled) {
            UniversalNotification.GUEST_READY.show(context, event.message());
        }
    }

    /**
     * Notifies the user about incoming agent call.
     */
    @Event
    public void onUniversalAgentCallRequestEvent(UniversalAgentCallRequestEvent event) {
        if (isFeatureAgentEnabled && isFeatureAgentNotificationsEnabled) {
            UniversalNotification.AGENT_CALL_REQUEST.show(context, event.message());
        }
    }

    /**
     * @return the current environment.
     */
    public Environment getEnvironment() {
        return AgentClient.getEnvironment();
    }

    /**
     * @return agent's {@link GuestUsecase} usecase.
     */
    public GuestUsecase getGuestUsecase() {
        return Agent.getGuestUsecase(context);
    }

    /**
     * @return agent's {@link AcdUsecase} usecase.
     */
    public AcdUsecase getAcdUsecase() {
        return Agent.getAcdUsecase(context);
    }

    /**
     * @return agent's {@link AgentUsecase} usecase.
     */
    public AgentUsecase getAgentUsecase() {
        return Agent.getAgentUsecase(context);
    }

    /**
     * @return true if the agent is available.
     */
    public boolean isAvailable() {
        return Agent.isAvailable(context);
    }
}
