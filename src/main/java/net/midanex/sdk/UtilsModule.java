/*
 * Forwards engine tuning calls (dead-party timeout, video and audio encoding parameters,
 * benchmark) to a Native implementation, logging each call at debug level first. The setters
 * return void and drop the boolean that Native returns. bench passes the native integer result
 * back unchanged. The JNI constant unpacks parameter objects into plain values for static Jni
 * calls.
 */
package net.midanex.sdk;

import net.midanex.sdk.util.EncodingParameters;
import net.midanex.sdk.util.Logger;

public class UtilsModule {

  private static Logger log = Logger.ENGINE;

  private final Native nativeInterface;

  public UtilsModule(Native nativeInterface) {
    this.nativeInterface = nativeInterface;
  }

  public void setDeadPartyTimeout(int timeout) {
    log.d("setDeadPartyTimeout(timeout=%d)", timeout);
    nativeInterface.setDeadPartyTimeout(timeout);
  }

  public void setEncodingParameters(EncodingParameters.Video parameters) {
    log.d("setEncodingParameters(%s)", parameters);
    nativeInterface.setEncodingParameters(parameters);
  }

  public void setEncodingParameters(EncodingParameters.Audio parameters) {
    log.d("setEncodingParameters(%s)", parameters);
    nativeInterface.setEncodingParameters(parameters);
  }

  public int bench() {
    log.d("bench()");
    return nativeInterface.bench();
  }

  public interface Native {

    Native JNI = new Native() {

      @Override
      public boolean setDeadPartyTimeout(int timeout) {
        return Jni.nSetDeadPartyTimeout(timeout);
      }

      @Override
      public boolean setEncodingParameters(EncodingParameters.Video parameters) {
        // The noiseSensitivity boolean is passed to native code as 1 for true and 0 for false.
        return Jni.nSetVideoEncodingParameters(parameters.vp8CpuUsage(), parameters.threads(), parameters.noiseSensitivity() ? 1 : 0);
      }

      @Override
      public boolean setEncodingParameters(EncodingParameters.Audio parameters) {
        // Only the Opus complexity and bitrate reach the native layer from the audio parameters.
        return Jni.nSetAudioEncodingParameters(parameters.opusComplexity(), parameters.opusBitrate());
      }

      @Override
      public int bench() {
        return Jni.nBench();
      }
    };

    boolean setDeadPartyTimeout(int timeout);

    boolean setEncodingParameters(EncodingParameters.Video parameters);

    boolean setEncodingParameters(EncodingParameters.Audio parameters);

    int bench();
  }
}
