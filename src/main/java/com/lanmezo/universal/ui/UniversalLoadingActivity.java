/*
 * Shows a waiting screen while the Universal SDK is initializing or connecting. It closes itself
 * when the SDK becomes active, when it becomes idle with no agent request or with one still
 * pending, when a call report arrives, or when configuration fails. Events arrive through
 * Universal.register in onStart and stop at unregister in onStop. The @Event handlers redraw the
 * title, the message and a spinning drawable from either an ACD queue request, which gives an
 * exact position, or an agent request, which gives an estimated wait. The finishAndIgnoreRtcc flag
 * marks closes the activity started itself, which onStop must not answer by stopping the SDK.
 */
package com.lanmezo.universal.ui;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.event.UniversalAgentRequestEvent;
import com.lanmezo.universal.event.UniversalCallReportEvent;
import com.lanmezo.universal.event.UniversalConfigurationErrorEvent;
import com.lanmezo.universal.event.UniversalStatusEvent;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.model.AgentRequest;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.universal.util.Util;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;

import java.util.List;

public class UniversalLoadingActivity extends AppCompatActivity {
    /**
     * Set only in finishAndIgnoreRtcc(). Once true, onStop leaves the SDK running, because the
     * activity closed itself rather than being left by the user.
     */
    private boolean finishAndIgnoreRtcc;
    /**
     * Started and stopped by the updateUi* methods; it only spins where the progress view is an
     * ImageView.
     */
    private IndeterminateDrawable indeterminateDrawable;
    private KeyguardManager keyguardManager;
    private View progress;
    private TextView title;
    private TextView message;
    /**
     * Holds at most one dialog: showConsentDialog replaces it and dismissConsentDialog sets it
     * back to null.
     */
    private AlertDialog consentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d("UniversalLoadingActivity.onCreate() UniversalSdk is " + Universal.status());

        // An outside tap cannot end the wait, so it cannot reach the stop in onStop.
        setFinishOnTouchOutside(false);

        // A launch from the recents list closes at once and sets the flag, so onStop will not stop
        // the SDK.
        if (Util.isLaunchedFromRecents(this)) {
            finishAndIgnoreRtcc();
            return;
        }

        // Returning before setContentView leaves keyguardManager and the views null. onStop only
        // reaches keyguardManager when the flag is false, and this path has already set it to
        // true.
        if (finishIfUniversalIsNotLoading()) {
            return;
        }

        setContentView(R.layout.universal_activity_loading);
        indeterminateDrawable = new IndeterminateDrawable.Builder(this)
                .color(ContextCompat.getColor(this, R.color.universal_colorLoadingProgress))
                .build();
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        title = (TextView) findViewById(R.id.universal_loading_title);
        message = (TextView) findViewById(R.id.universal_loading_message);
        progress = findViewById(R.id.universal_loading_progress);
        // Only an ImageView receives the drawable; any other progress view is still shown and
        // hidden.
        if (progress instanceof ImageView) {
            ((ImageView) progress).setImageDrawable(indeterminateDrawable);
        }

        updateUi();
    }

    /**
     * Nothing is left to wait for when the SDK is IDLE or ACTIVE, so the activity closes and
     * callers return at once.
     */
    private boolean finishIfUniversalIsNotLoading() {
        if (Universal.is(Universal.Status.IDLE) || Universal.is(Universal.Status.ACTIVE)) {
            finishAndIgnoreRtcc();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering before the status check lets a status change that comes right after the
        // check still reach onStatusEvent.
        Universal.register(this);

        if (finishIfUniversalIsNotLoading()) {
            return;
        }

        // Events that came while the activity was stopped were missed, so the screen is rebuilt
        // from the current request state.
        updateUi();
        checkForConsent();
    }

    @Override
    protected void onStop() {
        Universal.unregister(this);
        super.onStop();

        // Runs only when the activity is really going away, not during a configuration change, and
        // not after closing itself.
        if (!finishAndIgnoreRtcc && !isChangingConfigurations() && isFinishing()) {
            dismissConsentDialog();

            switch (Universal.status()) {
                case INITIALIZING:
                case CONNECTING:
                    // While the keyguard is up the stop is skipped, so the session survives until
                    // the user unlocks.
                    if (keyguardManager.inKeyguardRestrictedInputMode()) {
                        Trace.d("Keyguard is active, wait for user action");
                    } else {
                        Universal.stop();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window; the call does nothing if it is already
        // gone.
        dismissConsentDialog();
        super.onDestroy();
    }

    @Event
    public void onStatusEvent(UniversalStatusEvent event) {
        switch (event.status()) {
            case IDLE:
                // A request that exists and is no longer pending keeps the screen open, so its
                // final status stays visible.
                AgentRequest request = UniversalService.getAgentRequest();
                if (request == null || request.isPending()) {
                    finishAndIgnoreRtcc();
                }
                break;
            case ACTIVE:
                finishAndIgnoreRtcc();
                break;
        }
    }

    @Event
    public void onUniversalConsentRequestEvent(ConsentRequestEvent event) {
        showConsentDialog(event.consent());
    }

    /**
     * Called from onStart, so a dialog left over from before the stop is closed if the consent is
     * no longer pending.
     */
    private void checkForConsent() {
        Configuration configuration = UniversalService.getConfiguration();
        if (configuration == null) {
            dismissConsentDialog();
            return;
        }

        final Consent consent = configuration.consent();
        // The dialog appears only during INITIALIZING; in any other state an open dialog is
        // dismissed.
        if (consent != null && consent.isPending() && Universal.is(Universal.Status.INITIALIZING)) {
            showConsentDialog(consent);
        } else {
            dismissConsentDialog();
        }
    }

    private void showConsentDialog(final Consent consent) {
        // Replaces any earlier dialog, so repeated consent events never stack dialogs.
        dismissConsentDialog();

        // The dialog is not cancelable, so back cannot close it; the user must accept, refuse or
        // open the terms.
        consentDialog = new AlertDialog.Builder(this)
                .setIcon(Util.getUniversalDrawableIcon(this))
                .setTitle(consent.title())
                .setMessage(consent.message())
                .setPositiveButton(consent.positiveButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consent.accept();
                    }
                })
                .setNegativeButton(consent.negativeButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consent.refuse();
                    }
                })
                .setNeutralButton(consent.termsLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ignored
                    }
                })
                .setCancelable(false)
                .create();

        // show() must come before getButton, because an AlertDialog creates its buttons only when
        // first shown.
        consentDialog.show();

        // Replaces the neutral button's listener so that opening the terms keeps the dialog shown
        Button neutralButton = consentDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String consentTermsUrl = consent.termsUrl();
                    Uri termsUri = null;
                    if (consentTermsUrl != null) {
                        termsUri = Uri.parse(consentTermsUrl);
                    }
                    if (termsUri != null) {
                        Intent consentTermsIntent = new Intent(Intent.ACTION_VIEW, termsUri);
                        // The intent is started only if some activity can handle the URI.
                        // Otherwise startActivityForResult would throw ActivityNotFoundException
                        // and the click does nothing.
                        List<ResolveInfo> resolveInfoList =
                                getPackageManager().queryIntentActivities(consentTermsIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfoList.size() > 0) {
                            startActivityForResult(consentTermsIntent, 0);
                        }

                    }

                }
            });
        }
    }

    /**
     * Safe to call repeatedly: the null check and reset make a second call a no-op.
     */
    private void dismissConsentDialog() {
        if (consentDialog != null) {
            consentDialog.dismiss();
            consentDialog = null;
        }
    }

    @Event
    public void onAcdQueueEvent(AcdQueueEvent event) {
        updateUiAsIndexedAcd(event.request());
    }

    @Event
    public void onAcdReadyEvent(AcdReadyEvent event) {
        updateUiAsIndexedAcd(event.request());
    }

    @Event
    public void onUniversalAgentRequestEvent(UniversalAgentRequestEvent event) {
        updateUiAsEstimatedAcd(event.request());
    }

    /**
     * A live ACD request from Rtcc wins, since it gives an exact queue position. Next comes the
     * agent request with its estimate. With neither, only the spinner is shown.
     */
    private void updateUi() {
        AcdModule.Request acdRequest = Rtcc.instance().acd().get();
        if (acdRequest != null) {
            updateUiAsIndexedAcd(acdRequest);
            return;
        }
        
        AgentRequest agentRequest = UniversalService.getAgentRequest();
        if (agentRequest != null) {
            updateUiAsEstimatedAcd(agentRequest);
            return;
        }

        updateUiAsUndefined();
    }

    private void updateUiAsUndefined() {
        // Animates the visibility and text changes below inside the root layout.
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.universal_loading_root));
        indeterminateDrawable.start();
        setVisibility(progress, View.VISIBLE);
        setText(title, null);
        setVisibility(title, View.GONE);
        setText(message, null);
        setVisibility(message, View.GONE);
    }

    private void updateUiAsIndexedAcd(AcdModule.Request request) {
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.universal_loading_root));
        indeterminateDrawable.start();
        setVisibility(progress, View.VISIBLE);

        // A cancelled request hides the title and message but leaves the spinner turning.
        boolean visible = !request.isCancelled();

        setText(title, R.string.universal_acd_title);
        setVisibility(title, visible ? View.VISIBLE : View.GONE);

        // A ready request shows the ready text. Otherwise index and length fill the queue text,
        // for example 3 and 5 for third of five. A format failure yields null, which clears the
        // message.
        setText(message, visible ?
                request.isReady() ?
                        safeGetString(R.string.universal_acd_message_ready) :
                        safeGetString(R.string.universal_acd_message_queue, request.index(), request.length()) :
                null);

        setVisibility(message, visible ? View.VISIBLE : View.GONE);
    }

    private void updateUiAsEstimatedAcd(AgentRequest request) {
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.universal_loading_root));
        setText(title, R.string.universal_acd_title);

        switch (request.status()) {
            // These final states stop the spinner and clear the message, leaving only the title.
            case SERVICE_CLOSED:
            case SERVICE_UNAVAILABLE:
            case AGENT_UNAVAILABLE:
                indeterminateDrawable.stop();
                setVisibility(progress, View.GONE);
                setText(message, null);
                break;
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
                // formatElapsedTime reads its argument as seconds, so 125 becomes "02:05".
                setText(message, safeGetString(R.string.universal_acd_message_estimated_wait_time,  DateUtils.formatElapsedTime(request.estimatedTime())));
                indeterminateDrawable.start();
                setVisibility(progress, View.VISIBLE);
                break;
            default:
                setText(message, null);
                indeterminateDrawable.start();
                setVisibility(progress, View.VISIBLE);
                break;
        }

        setVisibility(title, View.VISIBLE); // show new title & new message
        setVisibility(message, View.VISIBLE);
    }

    @Event
    public void onCallReportEvent(UniversalCallReportEvent event) {
        finishAndIgnoreRtcc();
    }

    @Event
    public void onUniversalConfigurationErrorEvent(UniversalConfigurationErrorEvent event) {
        finishAndIgnoreRtcc();
    }

    /**
     * The flag is set before finish() so that the onStop that follows skips stopping the SDK.
     */
    private void finishAndIgnoreRtcc() {
        finishAndIgnoreRtcc = true;
        dismissConsentDialog();
        finish();
    }

    @Override
    public void finish() {
        // Several events can each close the activity, and the guard calls super.finish() only
        // once. The fade transition is applied on every call.
        if (!isFinishing()) {
            super.finish();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Uses getString with format arguments, so the result is plain text.
     */
    private void setText(TextView textView, int id, Object... args) {
        setText(textView, safeGetString(id, args));
    }

    /**
     * Used for calls with no format arguments, and goes through getText so styled resource text
     * keeps its spans.
     */
    private void setText(TextView textView, int id) {
        setText(textView, safeGetString(id));
    }

    /**
     * Null-safe, because a layout may lack any of the three views.
     */
    private static void setText(TextView textView, CharSequence sequence) {
        if (textView != null) {
            textView.setText(sequence);
        }
    }

    /**
     * A missing resource or other failure gives null, which clears the view instead of crashing.
     */
    private CharSequence safeGetString(int id) {
        try {
            return getText(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing resource or a format mismatch gives null rather than an exception.
     */
    private String safeGetString(int id, Object... args) {
        try {
            return getString(id, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
