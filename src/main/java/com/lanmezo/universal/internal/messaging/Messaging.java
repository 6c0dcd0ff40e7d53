package com.lanmezo.universal.internal.messaging;

import android.text.TextUtils;

import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.model.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

/**
 * Internal implementation for messaging, sending and receiving.
 */
public final class Messaging {

    private static final WeakHashMap<Call, Messaging> cache = new WeakHashMap<>();

    private List<Message> messages = new ArrayList<>(20);
    private final Rtcc rtcc;

    /**
     * Pending chat message.
     */
    private String pendingMessage;

    private Messaging(Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    public static synchronized Messaging from(Rtcc rtcc, Call call) {
        if (call == null) {
            return new Messaging(rtcc);
        }
        Messaging m = cache.get(call);
        if (m != null) {
            return m;
        }
        m = new Messaging(rtcc);
        cache.put(call, m);
        return m;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public List<Message> get() {
        return new ArrayList<>(messages);
    }

    public Message.Outgoing send(String content) {
        final Message.Outgoing message = Message.newOutgoingMessage().uid(findCurrentUserId()).content(content).build();
        messages.add(message);
        final String formatted = DataChannelParser.Messaging.format(message);
        message.success(!TextUtils.isEmpty(formatted) && DataChannelAction.MESSAGING.send(formatted));
        if (rtcc != null) {
            rtcc.bus().post(new UniversalMessageSentEvent(message));
        }
        Configuration configuration = UniversalService.getConfiguration();
        if (configuration != null) {
            CaseReportClient.onMessageSent(configuration, message);
        }
        return message;
    }

    public void onMessageReceived(Message.Incoming message) {
        messages.add(message);
        Rtcc.instance().bus().post(new UniversalMessageReceivedEvent(message));
    }

    String getPendingMessage() {
        return pendingMessage;
    }

    void setPending(String message) {
        this.pendingMessage = message;
    }

    public static String findCurrentUserId() {
        final User user = Rtcc.instance().user();
        if (user instanceof User.Internal) {
            return user.extras().getString("uid");
        } else if (user instanceof User.External) {
            final User.External ext = (User.External) user;
            return "_" + ext.uid() + "_" + ext.suffix();
        } else if (user instanceof User.SixDigits) {
            final User.SixDigits pin = (User.SixDigits) user;
            return "_" + pin.pin() + "_" + pin.suffix();
        } else if (user != null) {
            return user.extras().getString("uid");
        }
        return null;
    }
}
