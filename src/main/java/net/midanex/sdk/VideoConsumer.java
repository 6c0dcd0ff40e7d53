/*
 * Contract for an object bound to a participant that receives video frames.
 */
package net.midanex.sdk;

public interface VideoConsumer {

  boolean isStarted();

  Participant participant();

  void onBind(Call call, Participant participant);

  void onFrame(Frame frame);

  void onStart();

  void onStop();

  void onUnbind();
}
