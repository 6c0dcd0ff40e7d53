/*
 * Feeds a RecyclerView from an in-memory list of messages, each shown as one TextView row whose
 * gravity and color depend on whether the message is incoming or outgoing. Items enter through
 * addMessages or addMessage, which report the exact inserted range so registered observers, such
 * as one that scrolls, can react. Click and long-click listeners are kept on the adapter, handed
 * to each holder on bind, and detached when the holder is recycled, so a recycled row holds no
 * message or listener.
 */
package com.lanmezo.universal.internal.messaging;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmezo.universal.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    /**
     * Only ever appended to, so the positions of existing items never change.
     */
    private final List<Message> messages = new ArrayList<>();

    private OnMessageClickListener onMessageClickListener;
    private OnMessageLongClickListener onMessageLongClickListener;

    /**
     * Read only when rows bind, so rows already bound keep what they had until rebound.
     */
    void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    void setOnMessageLongClickListener(OnMessageLongClickListener onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it is inflated directly.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        MessageViewHolder viewHolder = null;
        if (viewType == MessageViewHolder.LAYOUT) {
            viewHolder = new MessageViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        holder.onBind(getItem(position), onMessageClickListener, onMessageLongClickListener);
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onUnbind();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id itself so onCreateViewHolder can inflate it without a lookup
        // table.
        if (getItem(position) != null) {
            return MessageViewHolder.LAYOUT;
        }
        return -1;
    }

    private Message getItem(int position) {
        return messages.get(position);
    }

    void addMessages(List<Message> list) {
        // An empty list returns early, so no zero-length insert is reported.
        if (list.isEmpty()) {
            return;
        }
        // Captured before addAll so the notice names the first new position: 5 existing plus 3 new
        // reports positions 5 to 7.
        final int insertedAt = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(insertedAt, list.size());
    }

    void addMessage(Message message) {
        messages.add(message);
        // The index of the item just appended.
        notifyItemInserted(messages.size() - 1);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        static final int LAYOUT = R.layout.universal_item_message;

        /**
         * Captured from the freshly inflated view so incoming rows can restore it after the holder
         * last showed an outgoing message.
         */
        private final int defaultTextColor;
        protected final TextView text;

        private OnMessageClickListener onMessageClickListener;
        private OnMessageLongClickListener onMessageLongClickListener;

        protected Message message;

        MessageViewHolder(final View view) {
            super(view);
            text = (TextView) view;
            defaultTextColor = text.getCurrentTextColor();
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Fires only while the holder has a message and an adapter position and the text
                // has no selection, so a tap that ends a text selection is not treated as a click.
                if (message != null &&
                        onMessageClickListener != null &&
                        getAdapterPosition() != RecyclerView.NO_POSITION &&
                        (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1)) {
                    onMessageClickListener.onMessageClick(message, MessageViewHolder.this);
                }
            }
        };

        private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (message != null &&
                        onMessageLongClickListener != null &&
                        getAdapterPosition() != RecyclerView.NO_POSITION &&
                        (text.getSelectionStart() == -1 && text.getSelectionEnd() == -1)) {

                    // Returning the listener's result lets it consume the long press; in every
                    // other case false leaves it to the view.
                    return onMessageLongClickListener.onMessageLongClick(message, MessageViewHolder.this);
                }
                return false;
            }
        };

        protected void onBind(Message message, OnMessageClickListener onMessageClickListener, OnMessageLongClickListener onMessageLongClickListener) {
            this.message = message;
            text.setText(message.content());
            // Listeners are attached only when one is provided; onUnbind detaches them again.
            if (onMessageClickListener != null) {
                text.setOnClickListener(onClickListener);
                this.onMessageClickListener = onMessageClickListener;
            }

            if (onMessageLongClickListener != null) {
                text.setOnLongClickListener(onLongClickListener);
                this.onMessageLongClickListener = onMessageLongClickListener;
            }

            // Both branches set gravity and color because a recycled holder may still carry the
            // other kind's styling.
            if (message instanceof Message.Incoming) {
                text.setGravity(Gravity.START);
                text.setTextColor(defaultTextColor);
            } else if (message instanceof Message.Outgoing) {
                text.setGravity(Gravity.END);
                text.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.universal_messages_outgoing_text));
            }
        }

        /**
         * Runs from onViewRecycled; clearing message also turns any late click into a no-op
         * through the null check in the listeners.
         */
        void onUnbind() {
            if (onMessageClickListener != null) {
                text.setOnClickListener(null);
                onMessageClickListener = null;
            }

            if (onMessageLongClickListener != null) {
                text.setOnLongClickListener(null);
                onMessageLongClickListener = null;
            }
            text.setText(null);
            message = null;
        }

    }


    public interface OnMessageClickListener {
        void onMessageClick(Message message, MessagesAdapter.MessageViewHolder viewHolder);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(Message message, MessagesAdapter.MessageViewHolder viewHolder);
    }
}
