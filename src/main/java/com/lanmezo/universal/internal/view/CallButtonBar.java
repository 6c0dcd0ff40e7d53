/*
 * Shows a row of call control buttons for either the local side or the remote side of a call, and
 * keeps their state in step with the call. build() stores the configuration, reads the remote
 * state once and inflates the buttons named in the configuration's comma-separated ordinal string.
 * After that, update() must be called with the call to set each button's activated and enabled
 * flags. Clicks reach onClick() and go on to the Listener with the button type and the side.
 * show() and hide() fade the whole bar, and dispatchDraw() draws a label for the side.
 */
package com.lanmezo.universal.internal.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.util.Ui;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;

public class CallButtonBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Used by hide(); the factor 1.5 makes the fade start more slowly than a linear one.
	 */
	public static final AccelerateInterpolator  ACCELERATE_INTERPOLATOR  = new AccelerateInterpolator(1.5F);

	/**
	 * Used by show(), so the fade-in slows down as it ends.
	 */
	public static final DecelerateInterpolator   DECELERATE_INTERPOLATOR = new DecelerateInterpolator(1.5F);

	/**
	 * Set by build(); it chooses which button list is inflated, which flags update() reads and
	 * which label is drawn.
	 */
	private       boolean                        isRemote;
	private       Configuration                  configuration;
	/**
	 * Read from the configuration in build(); update() treats null as every remote flag being
	 * false.
	 */
	private       RemoteState                    remoteState;
	/**
	 * May stay null, in which case onClick() drops clicks.
	 */
	private       Listener                       listener;

	/**
	 * Paint for the side label: white, 14dp and centred on the x passed to drawText, set up in
	 * init().
	 */
	private       TextPaint                      labelPaint                    = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private       String                         localLabel;
	private       String                         remoteLabel;

	public CallButtonBar(Context context) {
		super(context);
		init();
	}

	public CallButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CallButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by all three constructors. In the layout editor build() is never called, so a fixed
	 * sample list of ordinals is inflated for preview; its trailing separator leaves an empty last
	 * entry, which String.split drops.
	 */
	private void init() {
		if (isInEditMode()) {
			inflate(CallButtonImageView.Type.MICRO.ordinal()          + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.AUDIO_SOURCE.ordinal()   + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.VIDEO.ordinal()          + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.VIDEO_PAUSE_RESUME.ordinal() + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.VIDEO_SOURCE.ordinal()   + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.FLASH.ordinal()          + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.SHARE_MEDIA.ordinal()    + CallButtonImageView.Type.SEPARATOR +
			        CallButtonImageView.Type.HANGUP.ordinal()         + CallButtonImageView.Type.SEPARATOR);
		}

		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(Ui.dp2px(14.0f, getResources()));

		localLabel  = getContext().getString(R.string.universal_call_local_bar_label);
		remoteLabel = getContext().getString(R.string.universal_call_remote_bar_label);
	}

	public void build(Configuration configuration, boolean isRemote) {
		this.configuration = configuration;
		this.remoteState   = configuration.remoteStateOrDefault();
		this.isRemote      = isRemote;
		setWillNotDraw(!isRemote);
		// inflate() only adds views and never removes children, so a second build() call appends a
		// second set of buttons.
		inflate(isRemote ? configuration.buttonsRemote() : configuration.buttons());
	}

	/**
	 * Parses the ordinal list and adds one button per distinct type, in list order. A SHARE_STOP
	 * button is placed before the first share-type button unless the list names SHARE_STOP itself;
	 * e.g. "0,5,5,17" yields MICRO, SHARE_STOP, SHARE_MEDIA, HANGUP.
	 */
	private void inflate(final String types) {
		Context context = getContext();

		final EnumSet<CallButtonImageView.Type> TYPE_SHARE = EnumSet.of(
			CallButtonImageView.Type.SHARE_MEDIA,
			CallButtonImageView.Type.SHARE_PHOTO,
			CallButtonImageView.Type.SHARE_PICTURE,
			CallButtonImageView.Type.SCREENCAST,
			CallButtonImageView.Type.SNAPSHOT);

		boolean isShareInflated = false;
		// LinkedHashSet drops duplicates and keeps the list's order; ids that are unparseable or
		// unknown come back as null, and those are skipped below.
		Set<CallButtonImageView.Type> buttons = new LinkedHashSet<CallButtonImageView.Type>(Arrays.asList(CallButtonImageView.Type.valuesOf(types)));
		
		for (CallButtonImageView.Type    type : buttons) {			
			if(type == null)
				continue;

			if (!isShareInflated
			&& TYPE_SHARE.contains(type)
			&& !buttons.contains(CallButtonImageView.Type.SHARE_STOP)) {
				isShareInflated = true;
				CallButtonImageView buttonStop   = CallButtonImageView.Type.SHARE_STOP.inflate(context, this);
				addView(buttonStop);
			}

			// Type.inflate can return null, e.g. for VIDEO_SOURCE on a local bar with fewer than
			// two cameras, in which case no view is added.
			final CallButtonImageView  button = type.inflate(context, this);
			if(button != null)
				addView(button);
		}
	}

	public boolean isRemote() {
		return isRemote;
	}

	/**
	 * Sets each button's activated flag (its on/off look) and enabled flag; CallButtonImageView
	 * shows enabled as visible and disabled as collapsed. Does nothing unless the call is ACTIVE
	 * and build() has run.
	 */
	public void update(Call call) {
		if (call == null)
			return;
		
		if(call.status() != Call.Status.ACTIVE)
			return;

		if(configuration == null)
			return;

		AudioModule      audio               = call.audio();
		VideoModule      video               = call.video();
		VideoProducer    producer            = video.producer();
		// The producer's concrete class decides between the camera, UVC and player paths used by
		// the cases below.
		boolean isProducerUvc = producer instanceof UvcProducer;
		boolean isProducerCamera             = producer instanceof MyVideoProducerCameraView;
		MyVideoProducerCameraView producerCameraView    = isProducerCamera ? (MyVideoProducerCameraView)producer : null;
		ScreenshareModule   screenshare  = call.screenshare();
		RecordingModule     recording    = call.conference().recording();
		boolean             isConference = call.isConference();
		boolean             isSendingVideo       = video.isSending();
		boolean             isRecording          = recording.isRecording();
		boolean             isSendingShare       = screenshare.isSending();
		boolean             isReceivingShare     = screenshare.isReceiving();
		boolean             isReceivingVideo     = video.isReceiving();

		boolean isProducerPlayer             = producer instanceof MyVideoProducerPlayerView;
		boolean isRemoteStatus               = remoteState != null;
		boolean isRemoteMuted                = isRemoteStatus && remoteState.isMuted();
		boolean isRemoteVideoOn              = isRemoteStatus && remoteState.isCameraEnabled();
		boolean isRemotePauseResumeVideo     = isRemoteStatus && remoteState.isCameraPaused();
		boolean isRemoteFlashAvailable       = isRemoteStatus && remoteState.isFlashAvailable();
		boolean isRemoteVideoPlayer          = isRemoteStatus && remoteState.isPlayerEnabled();
		boolean isRemoteVideoPlayerPaused    = isRemoteStatus && remoteState.isPlayerPaused();
		boolean isRemoteFlashOn              = isRemoteStatus && remoteState.isFlashEnabled();
		// A player producer that sends video counts as sharing; received video counts as a
		// received share only when the remote state reports its player enabled.
		boolean isSharing                    = isSendingShare || (isSendingVideo && isProducerPlayer);
		boolean isReceiving                  = isReceivingShare || (isReceivingVideo && isRemoteVideoPlayer);
		// While anything is shared in either direction, the share-start buttons below are
		// disabled.
		boolean isShared                     = isSharing || isReceiving;
		boolean isVideo                      = isSendingVideo || isReceivingVideo || isSendingShare || isReceivingShare;

		// Children that are not buttons are skipped, and each button reads only the flags for its
		// own side.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (!(child instanceof CallButtonImageView))
				continue;

			CallButtonImageView button = (CallButtonImageView)child;

			switch (button.getType()) {
				case AUDIO_SOURCE:
					boolean isAudioHeadset = audio.route() == AudioModule.AudioRoute.HEADSET;
					// Level 0 selects the headset image and level 1 every other route; the remote
					// bar cannot change the route.
					button.setImageLevel(isAudioHeadset ? 0 : 1);
					button.setEnabled(!isRemote);
					break;
				case MICRO:
					// Activated means the microphone is live, so both mute flags are inverted.
					button.setActivated(isRemote ? !isRemoteMuted : !audio.isRecorderMuted());
					button.setEnabled(true);
					break;
				case VIDEO:
				    button.setActivated(isRemote ? isRemoteVideoOn : isSendingVideo);
				    // On the local side the video toggle is disabled while the player is the
				    // producer.
				    button.setEnabled(isRemote ? true : !isProducerPlayer);
					break;
				case VIDEO_PAUSE_RESUME:
				   if(isRemote) {
					   button.setActivated(isRemotePauseResumeVideo);
					   button.setEnabled(isRemoteVideoOn);
				    } else {
				    	boolean isProducer = isProducerCamera || isProducerUvc;
						button.setActivated(isProducer && producer instanceof MyVideoProducer && ((MyVideoProducer)producer).isPaused());
						button.setEnabled(isProducer && isSendingVideo);
					}
				    break;
				case VIDEO_SOURCE:
					if(isRemote)
					   button.setEnabled(isRemoteVideoOn);
					else
					   button.setEnabled(isSendingVideo && isProducerCamera);
					break;
				case FLASH:
					if(isRemote) {
					   button.setActivated(isRemoteFlashOn);
					   button.setEnabled(isRemoteFlashAvailable && !isRemotePauseResumeVideo);
				    } else {
						// producerCameraView is non-null only when isProducerCamera is true, which
						// each && chain checks first.
						button.setEnabled(isProducerCamera && producerCameraView.isFlashAvailable() && !producerCameraView.isPaused());
						button.setActivated(isProducerCamera && producerCameraView.isFlashEnabled());
				    }
					
					break;
				case ERASE:
					// Enabled while a screen share runs in either direction. Otherwise it is
					// enabled when a host sees the remote camera or player paused, or when the
					// local producer is paused.
					boolean isErase =  isSendingShare || isReceivingShare;
					if(!isErase) {
					   boolean isPaused = producer instanceof MyVideoProducer && ((MyVideoProducer)producer).isPaused();
				       isErase = (configuration.role() == Input.Role.HOST && isRemoteVideoOn && isRemotePauseResumeVideo)
				    		   || (configuration.role() == Input.Role.HOST && isRemoteVideoPlayer && isRemoteVideoPlayerPaused)
				    		   || isPaused;
				    }
					button.setEnabled(isErase);
					break;
				case SHARE_STOP:
					// Always shown with the active look; only its enabled flag differs by side.
					button.setActivated(true);
					if(isRemote) {
						button.setEnabled(isReceiving);
				    }
					else {
						button.setEnabled(isSharing);
					}
					break;
				case SHARE_MEDIA:
					button.setEnabled(!isShared);
					if(isRemote) {
						button.setActivated(isReceivingShare);
				    } else {
					    button.setActivated(isSendingShare);
					}
					break;
				case RECORDING_PAUSE_RESUME:
					button.setActivated(isConference && isRecording);
					// Needs a conference whose recording has started and has not stopped.
					button.setEnabled(isConference && !recording.isStopped() && recording.isStarted());
					break;
				case SHARE_PHOTO:
					button.setEnabled(!isShared);
					break;
				case SHARE_PICTURE:
					button.setEnabled(!isShared);
					break;
				case GEOLOCATION:
					button.setEnabled(true);
					break;
				case SAVE_MEDIA:
					button.setEnabled(isVideo);
					break;
				case SNAPSHOT:
					button.setEnabled(!isShared);
					break;
				case SCREENCAST:
					button.setEnabled(!isShared);
					break;
				case MESSAGES:
					button.setEnabled(true);
					break;
				case HANGUP:
					button.setEnabled(true);
					break;
				default:
					button.setEnabled(true);
					break;

			}
		}
	}

	public void setOnCallButtonClickListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Type.inflate makes this bar every button's click listener; other views, and clicks
		// arriving with no listener set, are ignored.
		if (!(view instanceof CallButtonImageView) || listener == null)
			return;

		listener.onCallButtonClick(((CallButtonImageView)view).getType(), isRemote);
	}

	public void show() {
		// Clearing the listener before starting drops the listener set by hide(), so a running
		// hide() cannot set GONE after this call. Visibility is set at once so the fade-in can be
		// seen.
		animate()
		      .setListener(null)
		      .alpha(1.0f)
		      .setInterpolator(DECELERATE_INTERPOLATOR)
		      .start();
		setVisibility(VISIBLE);
	}

	/**
	 * Fades out, then sets GONE when the animation ends so the bar stops taking layout space.
	 */
	public void hide() {
		animate()
				.alpha(0.0f)
				.setInterpolator(ACCELERATE_INTERPOLATOR)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						setVisibility(GONE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.start();
	}

	/**
	 * Draws the side label after the children, centred horizontally. The local label's baseline is
	 * at y 0, so its glyphs sit above the top edge; the remote baseline is one text height
	 * (descent minus ascent) below the bottom edge.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		final int   x      = canvas.getWidth() / 2;
		final float height = labelPaint.descent() - labelPaint.ascent();

		if (isRemote) {
			if (!TextUtils.isEmpty(remoteLabel)) canvas.drawText(remoteLabel, x, canvas.getHeight() + height, labelPaint);
		} else {
			if (!TextUtils.isEmpty(localLabel))  canvas.drawText(localLabel, x, 0, labelPaint);
		}
	}
	

	/**
	 * Shows the pressed state of the buttons immediately upon touch.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	/**
	 * remote tells the receiver which bar the clicked button belongs to.
	 */
	public static interface Listener {
		void onCallButtonClick(CallButtonImageView.Type type, boolean remote);
	}
}
