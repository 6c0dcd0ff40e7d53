/*
 * Playback controls: seeking, resume, pause, plus duration, position and playing-state queries.
 */
package com.lanmezo.universal.internal.view;

public interface MediaPlayerController {
	void startSeek();

	void seekTo(int value);

	void resume();

	void pause();

	int getDuration();

	int getCurrentPosition();

	boolean isPlaying();
}
