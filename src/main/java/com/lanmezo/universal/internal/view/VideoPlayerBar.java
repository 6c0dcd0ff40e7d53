package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The play/pause button, seek bar and time of the video shared from a file, driving a
 * {@link MediaPlayerController}. It refreshes its position while shown.
 */
public class VideoPlayerBar extends LinearLayout {

    /**
     * Told when the bar is shown again, so the caller can lay its other views out around it.
     */
    public interface VisibilityCallback {
        void onPlayerBarShown();
    }

    private static final long REFRESH_MILLIS = 500L;

    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView time;
    private MediaPlayerController controller;
    private VisibilityCallback callback;
    private boolean showing;
    private boolean seeking;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            if (showing) {
                postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    public VideoPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        playPause = new ImageButton(context);
        playPause.setBackgroundColor(Color.TRANSPARENT);
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller == null) {
                    return;
                }
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    controller.resume();
                }
                update();
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && controller != null) {
                    controller.seekTo(progress);
                    updateTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                if (controller != null) {
                    controller.startSeek();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (controller != null) {
                    controller.seekTo(bar.getProgress());
                    controller.resume();
                }
                update();
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showing = getVisibility() == VISIBLE;
    }

    public void setMediaPlayerController(MediaPlayerController controller) {
        this.controller = controller;
        update();
    }

    public void setCallback(VisibilityCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return showing && getVisibility() == VISIBLE;
    }

    public void show() {
        showing = true;
        animate().alpha(1f);
        removeCallbacks(refresh);
        post(refresh);
        if (callback != null) {
            callback.onPlayerBarShown();
        }
    }

    public void hide() {
        showing = false;
        animate().alpha(0f);
        removeCallbacks(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    private void update() {
        if (controller == null) {
            return;
        }
        playPause.setImageResource(controller.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (!seeking) {
            seekBar.setMax(Math.max(0, controller.getDuration()));
            final int position = controller.getCurrentPosition();
            seekBar.setProgress(position);
            updateTime(position);
        }
    }

    private void updateTime(int positionMillis) {
        final int duration = controller != null ? Math.max(0, controller.getDuration()) : 0;
        time.setText(DateUtils.formatElapsedTime(positionMillis / 1000) + " / " + DateUtils.formatElapsedTime(duration / 1000));
    }
}
