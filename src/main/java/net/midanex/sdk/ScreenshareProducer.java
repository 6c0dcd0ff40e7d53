package net.midanex.sdk;

/**
 * The api for piloting the {@linkplain Sink.Screenshare} during a call.
 *
 * @see ScreenshareModule#producer(ScreenshareProducer)
 */
public interface ScreenshareProducer {

    /**
     * Callback to indicate that the screenshare producer was bound to the
     * given call.
     *
     * @param call The call the screenshare producer was bound to.
     * @param sink The sink given to start consuming and sending frames.
     */
    void onBind(Call call, Sink.Screenshare sink);

    /**
     * Callback to indicate that screenshare has started and this producer
     * should start sending the frames to the provided
     * {@linkplain Sink.Screenshare}.
     */
    void onStart();

    /**
     * Callback to indicate that screenshare has stopped and this producer
     * should stop sending the frames to the provided
     * {@linkplain Sink.Screenshare}.
     */
    void onStop();

    /**
     * Check whether the producer is currently producing screenshare frames or not.
     *
     * @return True iff the producer is currently producing frames, otherwise false.
     * @see ScreenshareModule#isSending()
     */
    boolean isStarted();

    /**
     * Callback to indicate that the screenshare producer was unbound
     * from the given call.
     */
    void onUnbind();
}
