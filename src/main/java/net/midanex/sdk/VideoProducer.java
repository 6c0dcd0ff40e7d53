/*
 * Callbacks VideoModule drives on a capture source: bind, start, stop, unbind.
 */
package net.midanex.sdk;

public interface VideoProducer {
  void onStart();

  void onStop();

  boolean isStarted();

  void onBind(Call call, Sink.Video videoSink);

  void onUnbind();
}
