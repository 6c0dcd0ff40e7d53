/*
 * Exposes statistics for an Rtcc instance by forwarding each query to the Native implementation
 * given at construction. StatsModule adds no caching or checks of its own. The JNI constant routes
 * most queries to static Jni calls, so another Native can be passed in place of it.
 */
package net.midanex.sdk;

import java.nio.ByteBuffer;

public class StatsModule {

  private final Rtcc rtcc;
  private final Native nativeInterface;

  public StatsModule(Rtcc rtcc, Native nativeInterface) {
    this.rtcc = rtcc;
    this.nativeInterface = nativeInterface;
  }

  public Rtcc rtcc() {
    return rtcc;
  }

  public int networkLatency() {
    return nativeInterface.networkLatency();
  }

  public String realTimePlatformName() {
    return nativeInterface.realTimePlatformName();
  }

  public Call.Stats stats(Call call) {
    return nativeInterface.callStats(call);
  }

  public ByteBuffer dump() {
    return nativeInterface.dump();
  }

  public Call.StatsHistory dumpHistory() {
    return nativeInterface.dumpHistory();
  }

  public interface Native {

    Native JNI = new Native() {

      @Override
      public int networkLatency() {
        // The native value is divided by 1000 with long integer division before narrowing to int,
        // so 2500 becomes 2 and anything below 1000 becomes 0.
        return (int)(Jni.nGetNetworkLatency() / 1000L);
      }

      @Override
      public String realTimePlatformName() {
        return Jni.nGetRealtimePlatformName();
      }

      @Override
      public Call.Stats callStats(Call call) {
        // Unlike the other methods, this reads the stats from the Call object itself rather than
        // through a Jni call.
        return call.stats();
      }

      @Override
      public ByteBuffer dump() {
        return Jni.nDumpStats();
      }

      @Override
      public Call.StatsHistory dumpHistory() {
        return Jni.nDumpStatsHistory();
      }
    };

    int networkLatency();

    String realTimePlatformName();

    Call.Stats callStats(Call call);

    ByteBuffer dump();

    Call.StatsHistory dumpHistory();
  }
}
