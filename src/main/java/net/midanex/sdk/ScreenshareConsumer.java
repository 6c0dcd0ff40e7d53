package net.midanex.sdk;

/**
 * The api for receiving screenshare frames during a call.
 *
 * @see ScreenshareModule#consumer(ScreenshareConsumer)
 */
public interface ScreenshareConsumer {

    /**
     * Callback to indicate that the screenshare consumer was bound to the
     * given call.
     *
     * @param call The call the screenshare consumer was bound to.
     */
    void onBind(Call call);

    /**
     * Callback to indicate that screenshare has started and frames
     * will start being received.
     */
    void onStart();

    /**
     * Callback to indicate that screenshare has stopped and no
     * more frames will be received.
     */
    void onStop();

    /**
     * Callback to deliver a screenshare {@linkplain Frame} to the consumer.
     *
     * @param frame The {@linkplain Frame} containing the screenshare image.
     */
    void onFrame(Frame frame);

    /**
     * Check whether the consumer is currently receiving screenshare frames or not.
     *
     * @return True iff the consumer is currently receiving frames, otherwise false.
     * @see ScreenshareModule#isReceiving()
     */
    boolean isStarted();

    /**
     * Callback to indicate that the screenshare consumer was unbound from
     * the given call.
     */
    void onUnbind();
}
