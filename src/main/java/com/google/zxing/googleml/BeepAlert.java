package com.google.zxing.googleml;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class BeepAlert {
    /**
     * Plays a proportional beep lasting msc milliseconds on the music stream.
     */
    public static void beepForScan(int msc){
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 1000);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, msc);
    }
}
