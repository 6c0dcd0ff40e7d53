/*
 * Builds a ScreenshareProducer from any existing View: from rejects null and wraps the view in a
 * private adapter that holds it only weakly. The adapter stores the call and sink on bind, creates
 * a ScreenshareProducerHandler for the view and sink on start, and tears that handler down on
 * stop. No debug overlay is involved on this path.
 */
package net.midanex.sdk.internal.view;

import android.view.View;

import java.lang.ref.WeakReference;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.ScreenshareProducerHandler;
import net.midanex.sdk.util.Logger;
import net.midanex.sdk.util.ViewUtils;

public final class ScreenshareProducerFactory {
    protected static final Logger log = Logger.SCREENSHARE_PRODUCER;

    public static ScreenshareProducer from(View view) {
        if (view == null) {
            throw RtccExceptions.newNullPointerException("[view] must not be null");
        }

        return new ScreenshareProducerLeech(view);
    }

    /**
     * Implements {@link net.midanex.sdk.ScreenshareProducer} by leeching off of a View.
     *
     * @see #from(View)
     */
    private static class ScreenshareProducerLeech implements ScreenshareProducer {
        /**
         * The reference is weak, so this producer does not keep the view alive, and onStart gives
         * up once the view has been collected.
         */
        private final WeakReference<View> view;

        private final String who;

        private Call call;
        private Sink.Screenshare sink;
        private boolean isStarted;
        private ScreenshareProducerHandler handler;

        private ScreenshareProducerLeech(View view) {
            this.view = new WeakReference<>(view);
            this.who = ViewUtils.whoami(view);
        }

        @Override
        public void onBind(Call call, Sink.Screenshare sink) {
            if (log.d) log.d("onBind() %s", who);

            this.call = call;
            this.sink = sink;
        }

        @Override
        public void onStart() {
            if (log.d) log.d("onStart() %s", who);

            // If the view is gone, the error is logged and the producer stays unstarted with no
            // handler.
            if (view.get() == null) {
                log.e("[view] reference is null");

                return;
            }

            isStarted = true;
            handler = new ScreenshareProducerHandler(view.get(), sink);
        }

        @Override
        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void onStop() {
            if (log.d) log.d("onStop() %s", who);

            isStarted = false;

            // The null check covers a stop with no handler, such as after onStart found the view
            // collected or when onStop runs twice.
            ScreenshareProducerHandler handler = this.handler;
            if (handler != null) {
                handler.teardown();
                this.handler = null;
            }
        }

        @Override
        public void onUnbind() {
            if (log.d) log.d("onUnbind() %s", who);

            sink = null;
            call = null;
        }
    }
}
