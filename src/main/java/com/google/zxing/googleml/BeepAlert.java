/*
 * Plays a beep of the requested length, msc in milliseconds, through one ToneGenerator on the
 * music stream that all calls share.
 */
package com.google.zxing.googleml;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepAlert {
    private static ToneGenerator toneGenerator;

    /**
     * Synchronized so two first calls cannot each create a generator.
     */
    public static synchronized void beepForScan(int msc){
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 1000);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, msc);
    }
}
