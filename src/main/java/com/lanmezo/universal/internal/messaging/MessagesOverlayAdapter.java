package com.lanmezo.universal.internal.messaging;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.model.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessagesOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnMessageClickListener {
        void onMessageClick(Message.Incoming message, MessageViewHolder viewHolder);
    }

    public interface OnMessageLongClickListener {
        boolean onMessageLongClick(Message.Incoming message, MessageViewHolder viewHolder);
    }

    public interface OnQuickActionListener {
        void onQuickActionPositive();

        void onQuickActionNegative();

        void onQuickActionReply();
    }

    private static final Comparator<? super Message.Incoming> MESSAGE_COMPARATOR = new Comparator<Message.Incoming>() {
        @Override
        public int compare(Message.Incoming o1, Message.Incoming o2) {
            final long time1 = o1.timestamp();
            final long time2 = o2.timestamp();
            return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
        }
    };
    static class QuickActionsViewHolder extends RecyclerView.ViewHolder {

        private static final int ID = R.layout.universal_item_message_overlay_quick_actions;

        private final View view;
        private final View ok;
        private final View ko;
        private final View reply;

        private OnQuickActionListener onQuickActionListener;

        private View.OnClickListener onQuickActionPositive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuickActionListener != null) {
                    onQuickActionListener.onQuickActionPositive();
                }
            }
        };
        private View.OnClickListener onQuickActionNegative = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuickActionListener != null) {
                    onQuickActionListener.onQuickActionNegative();
                }
            }
        };
        private View.OnClickListener onQuickActionReply = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuickActionListener != null) {
                    onQuickActionListener.onQuickActionReply();
                }
            }
        };

        QuickActionsViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ok = view.findViewById(R.id.universal_messages_quick_action_positive);
            ko = view.findViewById(R.id.universal_messages_quick_action_negative);
            reply = view.findViewById(R.id.universal_messages_quick_action_reply);
        }

        void onBind(boolean v, OnQuickActionListener listener) {
            if (listener != null) {
                ok.setOnClickListener(onQuickActionPositive);
                ko.setOnClickListener(onQuickActionNegative);
                reply.setOnClickListener(onQuickActionReply);
                onQuickActionListener = listener;
            }
            view.setVisibility(v ? View.VISIBLE : View.GONE);
        }

        void onUnbind() {
            if (onQuickActionListener != null) {
                ok.setOnClickListener(null);
                ko.setOnClickListener(null);
                reply.setOnClickListener(null);
                onQuickActionListener = null;
            }
        }
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private static final int ID = R.layout.universal_item_message_overlay;

        TextView textView;

        protected Message.Incoming message;
        private OnMessageClickListener onMessageClickListener;
        private OnMessageLongClickListener onMessageLongClickListener;

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message == null || onMessageClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1) {
                    return;
                }
                onMessageClickListener.onMessageClick(message, MessageViewHolder.this);
            }
        };
        private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message == null || onMessageLongClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1) { // Text is selected, leave the event unconsumed.
                    return false;
                }
                return onMessageLongClickListener.onMessageLongClick(message, MessageViewHolder.this);
            }
        };

        MessageViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }

        void onBind(Message.Incoming m, OnMessageClickListener onClickListener, OnMessageLongClickListener onLongClickListener) {
            message = m;
            textView.setText(m.content());
            if (onClickListener != null) {
                textView.setOnClickListener(this.onClickListener);
                this.onMessageClickListener = onClickListener;
            }
            if (onLongClickListener != null) {
                textView.setOnLongClickListener(this.onLongClickListener);
                this.onMessageLongClickListener = onLongClickListener;
            }
        }

        void onUnbind() {
            if (onMessageClickListener != null) {
                textView.setOnClickListener(null);
                onMessageClickListener = null;
            }
            if (onMessageLongClickListener != null) {
                textView.setOnLongClickListener(null);
                onMessageLongClickListener = null;
            }
            textView.setText(null);
            message = null;
        }
    }

    private final boolean showQuickActions;
    private final long unreadMessagesTimeoutMillis;
    private final List<Message.Incoming> unreadMessages = new ArrayList<>();

    private OnMessageClickListener onMessageClickListener;
    private OnMessageLongClickListener onMessageLongClickListener;
    private OnQuickActionListener onQuickActionListener;

    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Runnable clearIncomingMessages = new Runnable() {
        @Override
        public void run() {
            onMessagesRead();
        }
    };

    public MessagesOverlayAdapter(Configuration configuration) {
        final Reference.Usecase usecase = configuration != null ? configuration.usecase() : null;
        this.showQuickActions = usecase != null && usecase.guest.chatQuickActions;
        this.unreadMessagesTimeoutMillis = TimeUnit.SECONDS.toMillis(usecase != null ? usecase.guest.chatMessageOverlayTimeout : 0L);
    }

    public boolean isEmpty() {
        return unreadMessages.isEmpty();
    }

    public void refresh(List<Message> messages) {
        unreadMessages.clear();
        if (messages.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        for (Message m : messages) {
            if (m instanceof Message.Incoming && !((Message.Incoming) m).isRead()) {
                unreadMessages.add((Message.Incoming) m);
            }
        }
        Collections.sort(unreadMessages, MESSAGE_COMPARATOR);
        notifyDataSetChanged();
        resetUnreadTimeout();
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    public void setOnQuickActionListener(OnQuickActionListener listener) {
        this.onQuickActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == MessageViewHolder.ID) {
            return new MessageViewHolder(itemView);
        }
        if (viewType == QuickActionsViewHolder.ID) {
            return new QuickActionsViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).onUnbind();
        } else if (holder instanceof QuickActionsViewHolder) {
            ((QuickActionsViewHolder) holder).onUnbind();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).onBind(getUnreadMessageAt(position), onMessageClickListener, onMessageLongClickListener);
        } else if (holder instanceof QuickActionsViewHolder) {
            ((QuickActionsViewHolder) holder).onBind(shouldShowQuickActions(), onQuickActionListener);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        return unreadMessages.size() + (shouldShowQuickActions() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isItemUnreadMessage(position)) {
            return MessageViewHolder.ID;
        } else if (isItemQuickActions(position)) {
            return QuickActionsViewHolder.ID;
        }
        throw new IllegalStateException();
    }

    private int indexOfUnreadMessages() {
        return 0;
    }

    private int indexOfQuickActions() {
        return indexOfUnreadMessages() + unreadMessages.size();
    }

    private Message.Incoming getUnreadMessageAt(int index) {
        return isItemUnreadMessage(index) ? unreadMessages.get(index) : null;
    }

    private boolean shouldShowQuickActions() {
        return showQuickActions && !unreadMessages.isEmpty();
    }

    private boolean isItemQuickActions(int index) {
        return shouldShowQuickActions() && index == indexOfQuickActions();
    }

    private boolean isItemUnreadMessage(int index) {
        return index < unreadMessages.size();
    }

    private void notifyQuickActionsChanged(boolean quickActionsWereShown) {
        if (!quickActionsWereShown && shouldShowQuickActions()) {
            notifyItemInserted(indexOfQuickActions());
        } else if (quickActionsWereShown && !shouldShowQuickActions()) {
            notifyItemRemoved(indexOfQuickActions());
        } else if (quickActionsWereShown != shouldShowQuickActions()) {
            notifyItemChanged(indexOfQuickActions());
        }
    }

    void onMessageDismissed(MessageViewHolder viewHolder) {
        final int index = viewHolder.getAdapterPosition();
        final Message.Incoming message = viewHolder.message;
        if (index == RecyclerView.NO_POSITION || message == null) { // Fall back to a full refresh.
            notifyDataSetChanged();
            return;
        }
        message.read(true);
        final boolean quickActionsWereShown = shouldShowQuickActions();
        if (isItemUnreadMessage(index) && unreadMessages.contains(message)) {
            unreadMessages.remove(message);
            notifyItemRemoved(index);
            notifyQuickActionsChanged(quickActionsWereShown);
        } else { // Fall back to a full refresh.
            notifyDataSetChanged();
        }
    }

    public void onMessageAdded(Message.Incoming message) {
        final boolean quickActionsWereShown = shouldShowQuickActions();
        unreadMessages.add(message);
        Collections.sort(unreadMessages, MESSAGE_COMPARATOR);
        notifyItemInserted(indexOfUnreadMessages() + unreadMessages.indexOf(message));
        notifyQuickActionsChanged(quickActionsWereShown);
        resetUnreadTimeout();
    }

    public void onMessagesRead() {
        if (unreadMessages.isEmpty()) {
            return;
        }
        final boolean quickActionsWereShown = shouldShowQuickActions();
        final int unreadMessagesIndex = indexOfUnreadMessages();
        final int unreadMessagesCount = unreadMessages.size();
        for (Message.Incoming message : unreadMessages) {
            message.read(true);
        }
        unreadMessages.clear();
        notifyItemRangeRemoved(unreadMessagesIndex, unreadMessagesCount);
        notifyQuickActionsChanged(quickActionsWereShown);
        clearUnreadTimeout();
    }

    void onClear() {
        unreadMessages.clear();
        notifyDataSetChanged();
    }

    public void clearUnreadTimeout() {
        uiHandler.removeCallbacks(clearIncomingMessages);
    }

    public void resetUnreadTimeout() {
        clearUnreadTimeout();
        if (unreadMessages.isEmpty()) {
            return;
        }
        if (unreadMessagesTimeoutMillis > 0) {
            uiHandler.postDelayed(clearIncomingMessages, unreadMessagesTimeoutMillis);
        }
    }
}
