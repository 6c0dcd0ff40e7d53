package net.midanex.sdk.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs posted events on its looper: each message carries an EventWrapper, which is invoked.
 */
final class EventHandler extends Handler {

    EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof EventWrapper) {
            ((EventWrapper) msg.obj).invoke();
        } else {
            super.handleMessage(msg);
        }
    }
}
