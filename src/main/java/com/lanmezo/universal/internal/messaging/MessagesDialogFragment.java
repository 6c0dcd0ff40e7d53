/*
 * Shows the chat as a single dialog fragment holding a bottom-stacked message list and a
 * length-capped input with a send button. The constructor binds to Messaging and the
 * configuration; onCreateDialog builds and shows the AlertDialog, then init wires the views,
 * restores any pending draft and loads the existing messages. Sending hands the text to Messaging
 * and appends the returned outgoing message, while received-message events mark the message read
 * and append it. The fragment is registered on the rtcc bus from onCreate to onDestroy, and
 * onDestroy stores the unsent input back as the pending draft.
 */
package com.lanmezo.universal.internal.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.ui.BaseDialogFragment;
import com.lanmezo.universal.internal.util.Ui;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.util.Util;

import net.midanex.sdk.Event;
import net.midanex.sdk.Rtcc;

public class MessagesDialogFragment
        extends BaseDialogFragment
        implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener, MessagesAdapter.OnMessageClickListener, MessagesAdapter.OnMessageLongClickListener {

    private static final String FRAGMENT_TAG = MessagesDialogFragment.class.getSimpleName();

    private EditText editText;
    private ImageView send;
    private RecyclerView recyclerView;
    private MessagesAdapter adapter;
    private LinearLayoutManager layoutManager;

    private final Rtcc rtcc = Rtcc.instance();
    private final Messaging messaging;
    private final Configuration configuration;

    /**
     * The final fields are set at construction rather than in onCreate, so the fragment uses the
     * Messaging resolved when it was created.
     */
    public MessagesDialogFragment() {
        this.messaging = Messaging.from(rtcc, rtcc.call().get());
        this.configuration = UniversalService.getConfiguration();
    }

    /**
     * Adds the fragment only when none with this tag exists, so repeated calls never stack
     * dialogs; allowing state loss lets the commit run after the activity has saved its state, at
     * the risk of the add being dropped.
     */
    public static void show(FragmentManager fm) {
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            final MessagesDialogFragment dialogFragment = new MessagesDialogFragment();
            fragmentTransaction.add(dialogFragment, FRAGMENT_TAG);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Counts as shown if its dialog is showing or, failing that, if the fragment is resumed.
     */
    public static boolean isShown(final FragmentManager fm) {
        final Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof  MessagesDialogFragment) {
            final Dialog dialog = ((MessagesDialogFragment) fragment).getDialog();
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return (fragment != null && fragment.isResumed());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rtcc.bus().register(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.universal_messages_dialog_title)
                .setIcon(R.drawable.universal_ic_close_black_24dp)
                .setView(R.layout.universal_dialog_messages).create();

        // Shown before init because an AlertDialog builds its content views when first shown, and
        // init looks them up with findViewById.
        dialog.show();

        init(dialog);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rtcc.bus().unregister(this);
        // Non-empty input is saved as the pending draft and empty input as null, so init restores
        // it next time.
        final Editable editable = editText.getText();
        messaging.setPending(TextUtils.isEmpty(editable) ? null : editable.toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void init(final Dialog dialog) {
        // STATE_VISIBLE asks for the keyboard when the dialog opens; ADJUST_RESIZE shrinks the
        // window around the keyboard instead of panning it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The title icon set in onCreateDialog acts as the close button.
        final View close = dialog.findViewById(android.R.id.icon);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        send = (ImageView) dialog.findViewById(R.id.universal_messages_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        editText = (EditText) dialog.findViewById(R.id.universal_messages_input);
        // Replaces any filters from the layout with one length cap read from resources.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(R.integer.universal_messages_max_input_length)) });
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.requestFocus();

        // Restores the draft saved in onDestroy and moves the cursor to its end.
        final String pendingText = messaging.getPendingMessage();
        if (pendingText != null) {
            editText.setText(pendingText);
            editText.setSelection(editText.getText().length());
        }
        // Called directly so the send button starts disabled for empty input, as no text change
        // fires when there is no draft.
        afterTextChanged(editText.getText());

        // Recycler view
        adapter = new MessagesAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        // Stacks items from the bottom so a short conversation sits next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.universal_messages_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Skips scrolling before the first layout, as in the initial load at the end of
                // init, since stackFromEnd already shows the newest items.
                if (layoutManager.findLastVisibleItemPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        };

        // Registered before the initial load so that insert also reaches the observer.
        adapter.registerAdapterDataObserver(observer);
        adapter.setOnMessageClickListener(this);
        adapter.setOnMessageLongClickListener(this);
        adapter.addMessages(messaging.get());
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        if (hasFocus) {
            // Posted so the keyboard request runs after the current focus handling finishes.
            view.post(new Runnable() {
                @Override
                public void run() {
                    Ui.showSoftKeyboard(view);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keeps send disabled whenever the input is empty.
        send.setEnabled(!TextUtils.isEmpty(editable));
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's send action is consumed; other actions fall through to default
        // handling.
        if (EditorInfo.IME_ACTION_SEND == actionId) {
            sendMessage();
            return true;
        }
        return false;
    }

    @Override
    public void onMessageClick(Message message, MessagesAdapter.MessageViewHolder viewHolder) {
    }

    @Override
    public boolean onMessageLongClick(Message message, MessagesAdapter.MessageViewHolder viewHolder) {
        // Copies the message text and confirms with a toast; returning true consumes the long
        // press.
        final Context context = getActivity().getApplicationContext();
        Util.copyToClipboard(context, message.content());
        Toast.makeText(context, R.string.universal_messages_copied_to_clipboard, Toast.LENGTH_SHORT).show();
        return true;
    }

    private void sendMessage() {
        final Editable editable = editText.getText();
        // Guards the keyboard send path, which can fire even while the send button is disabled.
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        // The message Messaging returns is appended at once, so the list shows it without waiting
        // for an event.
        final Message.Outgoing message = messaging.send(editable.toString());
        adapter.addMessage(message);
        editable.clear();
    }

    @Event
    public void onUniversalMessageReceivedEvent(final UniversalMessageReceivedEvent event) {
        // Marked read because it arrives while the conversation is open on screen.
        event.message().read(true);
        adapter.addMessage(event.message());
    }
}
