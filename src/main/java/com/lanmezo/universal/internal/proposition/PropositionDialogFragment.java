/*
 * Shows one proposition in a non-cancellable dialog and drives its accept, deny and signature
 * requests through PropositionClient. The first screen lists the regular and extra fields with
 * accept and deny. A successful accept on a template that asks for a signature switches to a
 * second screen, where confirm uploads the drawn signature. Each pending request lives in its own
 * Call field, a non-null field means loading, and updateUi recomputes every view from those fields
 * and proposition.isAccepted. The instance is retained across configuration changes and listens on
 * the Rtcc event bus, dismissing itself when another proposition is created or this one is
 * deleted.
 */
package com.lanmezo.universal.internal.proposition;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.ui.IndeterminateDrawable;
import com.lanmezo.universal.util.Truss;

import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;

import retrofit2.Call;

public class PropositionDialogFragment extends BaseDialogFragment implements SignatureView.SignatureListener {

    private static final String TAG = PropositionDialogFragment.class.getSimpleName();

    /**
     * Optional host callback, set only when the attached context implements it, and notified on
     * every start and stop of the dialog.
     */
    public interface OnPropositionDialogListener {
        void onPropositionDialogShown();
        void onPropositionDialogDismissed();
    }

    private void log(final String message) {
        Log.d("Dialog", this + " -> " + message);
    }

    private static final String ARG_PROPOSITION = "proposition";

    /**
     * One tag per proposition id, so a proposition with id 7 gives PropositionDialogFragment_7. A
     * null proposition falls back to the bare class name.
     */
    private static String createTag(final Proposition proposition) {
        return proposition == null ? TAG : TAG + "_" + proposition.id;
    }

    /**
     * Adds a dialog only if none with the same tag exists, so showing the same proposition twice
     * keeps the first one. The possibly empty transaction is still committed, with state loss
     * allowed so this works after the host has saved its state.
     */
    public static void show(final FragmentManager manager, final Proposition proposition) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentByTag(createTag(proposition)) == null) {
            PropositionDialogFragment fragment = new PropositionDialogFragment();
            Bundle arguments = new Bundle(1);
            arguments.putParcelable(ARG_PROPOSITION, proposition);
            fragment.setArguments(arguments);
            transaction.add(fragment, createTag(proposition));
        }
        transaction.commitAllowingStateLoss();
    }

    private OnPropositionDialogListener listener;

    private View root;

    private Proposition proposition;
    private Configuration configuration;

    /**
     * A request is in flight while its field is non-null. Its callbacks set it back to null, and
     * cancelApiCalls cancels and clears all three.
     */
    private Call<?> cancelCall;
    private Call<?> acceptCall;
    private Call<?> signCall;

    /**
     * Fragment lifecycle
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Registered before the validity check, so the early dismiss path is still matched by the
        // unregister in onDestroy.
        Rtcc.instance().bus().register(this);

        // Retaining the instance keeps the proposition, its flags and the pending calls when the
        // activity is recreated, so a request started before a rotation still reports to this
        // fragment.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.universal_Theme_Dialog_MinWidth);
        setCancelable(false);

        proposition = getArguments().getParcelable(ARG_PROPOSITION);
        configuration = UniversalService.getConfiguration();
        // Without a proposition, its template or a configuration there is nothing to show, so the
        // dialog dismisses itself. onCreateView repeats the check and returns no view.
        if (proposition == null || proposition.template == null || configuration == null) {
            dismissAllowingStateLoss();
            return;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        log("onCreateView");
        if (proposition == null || proposition.template == null || configuration == null) {
            return null;
        }
        root = inflater.inflate(R.layout.universal_dialog_proposition, container, false);
        initUi(inflater.getContext());
        updateUi();
        return root;
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A recreated view is brought back in line with the retained fields, so it shows the
        // current step.
        if (root != null) {
            updateUi();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onAttachToContext(final Context context) {
        if (context instanceof OnPropositionDialogListener) {
            this.listener = (OnPropositionDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance the dialog's dismiss message is cleared, so tearing down the
        // view during a configuration change does not dismiss the fragment.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request in flight. Their failure callbacks may still arrive afterwards,
        // which updateUi guards against.
        Rtcc.instance().bus().unregister(this);
        cancelApiCalls();
    }

    /**
     * UI
     */

    private ImageView progress;
    private TextView title;
    private ImageButton reset;
    private View messageRoot;
    private TextView message;
    private Button accept;
    private Button deny;
    private SignatureView signature;
    private Button confirm;

    /**
     * Binds and wires the views of the inflated layout. It must run after root is set and before
     * the first updateUi, which reads these fields.
     */
    private void initUi(final Context context) {
        progress = (ImageView) root.findViewById(R.id.universal_proposition_progress);
        IndeterminateDrawable drawable = new IndeterminateDrawable.Builder(context)
                .color(ContextCompat.getColor(context, R.color.universal_colorLoadingProgress))
                .build();
        drawable.start();
        progress.setImageDrawable(drawable);

        title = (TextView) root.findViewById(R.id.universal_proposition_title);

        reset = (ImageButton) root.findViewById(R.id.universal_proposition_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                signature.clear();
            }
        });
        messageRoot = root.findViewById(R.id.universal_proposition_message_root);
        message = (TextView) root.findViewById(R.id.universal_proposition_message);
        message.setText(buildMessage(context));

        accept = (Button) root.findViewById(R.id.universal_proposition_accept);
        if (!TextUtils.isEmpty(proposition.template.button)) {
            accept.setText(proposition.template.button);
        }
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onAcceptClicked();
            }
        });

        confirm = (Button) root.findViewById(R.id.universal_proposition_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onConfirmClicked();
            }
        });

        deny = (Button) root.findViewById(R.id.universal_proposition_deny);
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onDenyClicked();
            }
        });

        signature = (SignatureView) root.findViewById(R.id.universal_proposition_signature);
        signature.addListener(this);
        signature.setColor(ContextCompat.getColor(context, R.color.universal_colorPropositionSignature));
    }

    /**
     * Builds one key: value line per pair, with the regular fields first and then the extras in
     * bold and in their own color. A blank line separates the two groups only when both exist. For
     * fields [Amount, 10] and extras [Ref, A1] the text is Amount: 10, an empty line, then a bold
     * colored Ref: A1. With neither group present the result is empty.
     */
    private CharSequence buildMessage(final Context context) {
        Truss builder = new Truss();
        // build regular fields
        boolean noRegularFields = proposition.fields == null || proposition.fields.length <= 0;
        if (!noRegularFields) {
            boolean firstLine = true;
            for (final Proposition.KeyValuePair pair : proposition.fields) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    builder.append('\n');
                }
                builder.append(pair.key).append(": ").append(pair.value);
            }
        }
        // build extra fields
        boolean noExtraFields = proposition.extras == null || proposition.extras.length <= 0;
        if (!noExtraFields) {
            // split extra fields from regular fields with a blank line
            if (!noRegularFields) {
                builder.append("\n\n");
            }
            // The two pushed spans are matched by the two pops after the loop, so only the extras
            // carry the color and bold style.
            builder.pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.universal_colorPropositionExtras)))
                    .pushSpan(new StyleSpan(Typeface.BOLD));
            boolean firstLine = true;
            for (final Proposition.KeyValuePair pair : proposition.extras) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    builder.append('\n');
                }
                builder.append(pair.key).append(": ").append(pair.value);
            }
            builder.popSpan().popSpan();
        }
        return builder.build();
    }

    private void updateUi() {
        // A cancelled call still reports a failure, possibly after the fragment was destroyed.
        if (!isAdded()) {
            return;
        }
        progress.setVisibility(isLoading() ? View.VISIBLE : View.GONE);
        title.setText(proposition.isAccepted
                ? getText(R.string.universal_proposition_title_signature)
                : proposition.template.title);
        updatePropositionScreen();
        updateSignatureScreen();
    }

    private boolean isLoading() {
        return acceptCall != null || cancelCall != null || signCall != null;
    }

    private boolean isPropositionAccepted() {
        return proposition.isAccepted;
    }

    private void updatePropositionScreen() {
        boolean isLoading = isLoading();
        boolean isAccepted = isPropositionAccepted();
        // While loading, INVISIBLE keeps the message's space in the layout; after accept, GONE
        // removes it entirely.
        message.setVisibility(isAccepted
                ? View.GONE
                : isLoading ? View.INVISIBLE : View.VISIBLE);
        messageRoot.setVisibility(isAccepted
                ? View.GONE
                : isLoading ? View.INVISIBLE : View.VISIBLE);
        // Deny gets the same value here and in updateSignatureScreen, so it stays usable on both
        // screens whenever nothing is loading.
        deny.setEnabled(!isLoading);
        accept.setVisibility(isAccepted ? View.GONE : View.VISIBLE);
        accept.setEnabled(!isLoading && !isAccepted);
    }

    /**
     * Accepted, not loading and nothing drawn gives a visible signature area, a visible but
     * disabled confirm and an invisible reset. Drawing anything enables confirm and shows reset at
     * full alpha.
     */
    private void updateSignatureScreen() {
        boolean isLoading = isLoading();
        boolean isAccepted = isPropositionAccepted();
        boolean hasSignature = signature.hasSignature();
        signature.setVisibility(isAccepted
                ? isLoading ? View.INVISIBLE : View.VISIBLE
                : View.GONE);
        signature.setEnabled(!isLoading && isAccepted);
        deny.setEnabled(!isLoading);
        confirm.setVisibility(isAccepted ? View.VISIBLE : View.GONE);
        confirm.setEnabled(!isLoading && isAccepted && hasSignature);
        // Reset uses INVISIBLE rather than GONE, so its slot stays reserved. It is dimmed to 0.2
        // alpha whenever it cannot be pressed.
        reset.setVisibility(isAccepted && hasSignature ? View.VISIBLE : View.INVISIBLE);
        reset.setEnabled(!isLoading && isAccepted && hasSignature);
        reset.setAlpha(!isLoading && isAccepted && hasSignature ? 1f : 0.2f);
    }

    /**
     * Callbacks
     */

    private void onDenyClicked() {
        // The returned call is stored before updateUi, so the progress shows at once. Every
        // callback first clears cancelCall through reset, so loading ends.
        cancelCall = PropositionClient.cancel(configuration, proposition.id, new PropositionClient.CancelCallback() {
            @Override
            public void onCancelSuccess() {
                reset();
                proposition.isDenied = true;
                clearProposition();
                dismissAllowingStateLoss();
            }

            // A non-2xx answer also closes the dialog and drops the pending proposition, but
            // without marking it denied. Only a network failure or a cancellation keeps the dialog
            // open for another try.
            @Override
            public void onCancelError() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onCancelFailure() {
                reset();
                updateUi();
            }

            private void reset() {
                cancelCall = null;
            }
        });
        updateUi();
    }

    private void onAcceptClicked() {
        // On success the proposition is marked accepted. A template that asks for a signature
        // moves to the signature screen, and any other template closes the dialog at once.
        acceptCall = PropositionClient.accept(configuration, proposition.id, new PropositionClient.AcceptCallback() {
            @Override
            public void onAcceptSuccess() {
                reset();
                proposition.isAccepted = true;
                if (proposition.template.signature) {
                    updateUi();
                } else {
                    clearProposition();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onAcceptError() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            // Failure, including a cancelled call, leaves the proposition unaccepted, so accept
            // can be pressed again.
            @Override
            public void onAcceptFailure() {
                reset();
                updateUi();
            }

            private void reset() {
                acceptCall = null;
            }
        });
        updateUi();
    }

    private void onConfirmClicked() {
        // PropositionClient.sign compresses this bitmap before returning, which is why it can be
        // recycled right after the call is enqueued.
        Bitmap bitmap = signature.getBitmap();
        signCall = PropositionClient.sign(configuration, proposition.id, bitmap, new PropositionClient.SignCallback() {
            @Override
            public void onSignSuccess() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSignError() {
                reset();
                clearProposition();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSignFailure() {
                reset();
                updateUi();
            }

            private void reset() {
                signCall = null;
            }
        });
        bitmap.recycle();
        updateUi();
    }

    /**
     * SignatureView.SignatureListener
     */

    @Override
    public void onSignatureClear() {
        updateSignatureScreen();
    }

    @Override
    public void onSignatureDraw() {
        updateSignatureScreen();
    }

    /**
     * Event
     */

    @Event
    public void onPropositionEvent(final PropositionEvent event) {
        // Two cases dismiss the dialog: a newly created proposition with a different id replaces
        // this one, and deletion of this same proposition ends it. With id 7 showing, CREATED for
        // 8 or DELETED for 7 dismisses, while CREATED for 7 or DELETED for 8 is ignored. With no
        // proposition, any CREATED event dismisses.
        final Proposition event_proposition = event.proposition();
        final String id = proposition == null ? null : proposition.id;
        final String event_id = event_proposition.id;
        final boolean isSameProposition = id != null && id.equals(event_id);
        if (event_proposition.is(Proposition.State.CREATED) && !isSameProposition) {
            cancelApiCalls();
            dismissAllowingStateLoss();
        } else if (event_proposition.is(Proposition.State.DELETED) && isSameProposition) {
            cancelApiCalls();
            dismissAllowingStateLoss();
        }
    }

    private void cancelApiCalls() {
        // Each field is nulled right after cancel, so isLoading turns false without waiting for
        // the failure callback.
        if (cancelCall != null) {
            cancelCall.cancel();
            cancelCall = null;
        }
        if (acceptCall != null) {
            acceptCall.cancel();
            acceptCall = null;
        }
        if (signCall != null) {
            signCall.cancel();
            signCall = null;
        }
    }

    private void clearProposition() {
        // Removes the pending proposition from the current call's parameters, and does nothing
        // when there is no current call.
        net.midanex.sdk.Call call = Rtcc.instance().call().get();
        if (call != null) {
            CallParameters.removePendingProposition(call);
        }
    }

    /**
     * External events
     */

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onPropositionDialogShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onPropositionDialogDismissed();
        }
    }

}
