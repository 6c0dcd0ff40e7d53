/*
 * Video producer contract adding debug overlay access, pause and resume control, and preview size.
 */
package com.lanmezo.universal.internal.view;

import net.midanex.sdk.VideoProducer;

public interface MyVideoProducer extends VideoProducer {

    OnScreenDebug getDebug();

    boolean isPaused();

    void pause();

    void resume();

    Size getPreviewSize();
}
