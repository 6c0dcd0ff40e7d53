/*
 * Runs the full-screen in-call screen for the SDK's current call, binding the call's video,
 * screenshare, audio and data-channel modules to local producer and consumer views and keeping
 * them in step with call events. onCreate fetches the call and builds the views once. onStart and
 * onStop register and unregister the event bus, USB device listener and inband pipe, and onStop
 * may hand the call to a floating CallOverlay. Commands arrive from the local button bar, from the
 * host-only remote bar (which sends DataChannelAction messages) and from forwarded data-channel
 * actions, and most of them end in updateAll(), which rebuilds visibility and producer/consumer
 * bindings from SDK state. State that must outlive one activity instance, such as the screenshare
 * mode, shared URIs and the pending video stop, lives in the call parameters' extras Bundle under
 * the PARAMETER_* keys, and createUi restores views from it.
 */
package com.lanmezo.universal.internal.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.ThumbnailUtils;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.UniversalFileProvider;
import com.lanmezo.universal.internal.api.reference.Reference.Usecase;
import com.lanmezo.universal.internal.event.LiveSightVideoProfileEvent;
import com.lanmezo.universal.internal.location.LocationDialog;
import com.lanmezo.universal.internal.location.LocationService;
import com.lanmezo.universal.internal.messaging.CenterItemDecoration;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.MessagesDialogFragment;
import com.lanmezo.universal.internal.messaging.MessagesOverlayAdapter;
import com.lanmezo.universal.internal.messaging.MessagesOverlayTouchHelper;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.messaging.TouchThroughRecyclerView;
import com.lanmezo.universal.internal.messaging.UniversalMessageReceivedEvent;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.model.DataChannelParser.Location;
import com.lanmezo.universal.internal.model.InbandPipe;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.model.SavePicture;
import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.proposition.PropositionDialogFragment;
import com.lanmezo.universal.internal.proposition.PropositionEvent;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.internal.util.DelayedStopShareRestartVideo;
import com.lanmezo.universal.internal.util.SystemUiHelper;
import com.lanmezo.universal.internal.util.Ui;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.internal.view.Flags;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerImageView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyVideoConsumerThumbnailContainer;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoProducer;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.SystemBarConfig;
import com.lanmezo.universal.internal.view.UvcPreview;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.internal.view.VideoPlayerBar;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.media.Media;
import com.lanmezo.universal.media.Metadata;
import com.lanmezo.universal.media.Metadata.Origin;
import com.lanmezo.universal.media.SaveMediaTask;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.util.Trace;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;

import java.io.File;

import net.midanex.sdk.AudioModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.ConferenceModule;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Event;
import net.midanex.sdk.Participant;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoModule.CameraSource;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.global.StatusEvent;
import net.midanex.sdk.internal.view.VideoConsumerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface its dialogs, views, message overlay, inband pipe and USB
 * device manager call back into, so all of those callbacks end up in this one activity. That lets
 * each callback reach the shared call, parameters and view fields directly.
 */
public class CallActivity extends Activity implements LocationDialog.OnLocationDialogListener,
        MessagesOverlayAdapter.OnMessageClickListener, MessagesOverlayAdapter.OnMessageLongClickListener,
        MessagesOverlayAdapter.OnQuickActionListener, InbandPipe, PropositionDialogFragment.OnPropositionDialogListener,
        ChangeCameraSourceDialog.OnRequestCameraSourceListener,
        OverlayPermissionDialog.OnRequestOverlayPermissionListener, ShareDialog.OnShareDialogListener,
        SystemUiHelper.OnVisibilityChangeListener, CallButtonBar.Listener, MyVideoProducerCameraView.OnCameraCallback,
        MyVideoProducerPlayerView.OnPlayerCallback, VideoPlayerBar.VisibilityCallback, DeviceListener {

    /**
     * Request codes passed to startActivityForResult, to Play services resolution and to the
     * permission request. onActivityResult and onRequestPermissionsResult pick their handler by
     * these values, so any two of them must stay distinct.
     */
    public static final class RequestCodes {
        public static final int SHARE_CAMERA_FILE = 201;
        public static final int SHARE_IMAGE_FILE = 202;
        public static final int SHARE_VIDEO_FILE = 203;
        public static final int PLAY_SERVICES_ERROR = 500;
        public static final int ENABLE_GPS = 100;
        public static final int GRANT_GPS = 101;
        public static final int OVERLAY_PERMISSION = 400;
        public static final int MEDIA_PROJECTION = 300;
    }

    /**
     * Opens the call screen from any Context, including a service. The flags come from
     * startIntent, so it works when the caller is not an activity.
     */
    public static void start(Context context) {
        context.startActivity(startIntent(context));
    }

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, CallActivity.class);
        // NEW_TASK is required when the context is not an activity. SINGLE_TOP together with
        // CLEAR_TOP reuses a running CallActivity instead of stacking a second one, and removes
        // any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Shows and hides the system bars and reports each change through onVisibilityChange, which
     * shows or hides the call button bars in turn. onStop clears its queued delayed hides, and
     * onDestroy nulls it.
     */
    private SystemUiHelper systemUiHelper;

    /**
     * Content root passed to ViewOrder, which may reorder the video views inside it depending on
     * call and configuration.
     */
    private FrameLayout rootView;
    /**
     * Main remote-video view. In a one-to-one call it shows the other participant. In a conference
     * it shows participants[0], unless the local video is allowed into the thumbnail strip.
     */
    private MyVideoConsumerView videoConsumerView;
    private MyVideoConsumerThumbnailContainer videoConsumerThumbnailContainer;
    private MyScreenshareConsumerView screenshareConsumerView;

    /**
     * Container around whichever local producer is active (built-in camera view, UVC preview or
     * video player). setActiveProducer tells it which one, and it also takes local pointer and
     * drawing events and the collimator.
     */
    private MyVideoProducerWrapper videoProducerCameraWrapper;
    private MyVideoProducerCameraView videoProducerCameraView;
    private MyVideoProducerPlayerView videoProducerPlayerView;
    /**
     * Preview for an external USB camera, fed by the UvcProducer that UniversalService keeps.
     */
    private UvcPreview uvcPreview;

    /**
     * Two screenshare producers chosen by PARAMETER_SCREENSHARE_MODE: the image view for the
     * IMAGE_* modes and the web view for WEB. SCREEN mode uses a ScreenCastOverlay outside this
     * layout.
     */
    private MyScreenshareProducerImageView screenshareProducerImageView;
    private MyScreenshareProducerWebView screenshareProducerWebView;

    private VideoPlayerBar videoPlayerBar;
    /**
     * Incoming-message overlay. Taps that land on it are excluded from the system-UI tap toggle in
     * dispatchTouchEvent.
     */
    private TouchThroughRecyclerView messagesOverlay;
    /**
     * Label faded in by updateLabels when the active call has no video or screenshare in either
     * direction.
     */
    private TextView noMediaStreamView;

    /**
     * Two bars built from the same configuration. The remote bar is built with remote=true and is
     * shown only for the HOST role. onCallButtonClick routes its clicks to
     * onCallButtonClickRemote, which drives the peer over the data channel.
     */
    private CallButtonBar callButtonBar, callButtonBarRemote;

    /**
     * Fetched from UniversalService in onCreate. shouldFinish treats a null configuration as a
     * reason to close the screen.
     */
    private Configuration configuration;
    /**
     * Set once in onCreate and never reassigned. onStart compares it with the SDK's current call
     * and recreates the activity when this reference has gone stale.
     */
    private Call call;
    /**
     * Holds the extras Bundle shared with the rest of the call; all PARAMETER_* keys are read and
     * written through it.
     */
    private Call.Parameters parameters;
    /**
     * Local mirror of the peer's state. onCallButtonClickRemote reads it to choose between start
     * and stop commands, and saveMedia reads it to label received images.
     */
    private RemoteState remoteState;
    private DataChannelModule dc;
    private Messaging messaging;
    private MessagesOverlayAdapter messagesOverlayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Rtcc rtcc = Rtcc.instance();

        // shouldFinish runs before any field is set. When the activity finishes from onCreate,
        // Android goes straight to onDestroy, which is why onDestroy null-checks its fields.
        call = rtcc.call().get();
        if (shouldFinish(call)) {
            finish();
            return;
        }

        // Volume keys adjust the voice-call stream for as long as this screen is in front, rather
        // than the ringer or media stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Applied here and re-evaluated in onResume, where the flag is also cleared. A settings
        // change made while the screen was in the background therefore takes effect on return.
        if (Universal.settings().secureScreen().get()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        configuration = UniversalService.getConfiguration();
        parameters = call.parameters();
        remoteState = configuration.remoteState();
        dc = rtcc.dataChannel();
        // Message store for this call. onStart reloads the overlay from it, and the quick actions
        // send through it.
        messaging = Messaging.from(rtcc, call);

        Ui.enableJumpcutRotationAnimation(getWindow());

        // savedInstanceState is only needed by the screenshare web view, which restores its page
        // from it inside createUi.
        createUi(savedInstanceState);
    }

    private void createUi(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.universal_activity_call);

        // Cached before the first touch arrives. dispatchTouchEvent compares finger travel against
        // it to decide whether a press was a tap.
        dispatchTouchEventSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        rootView = (FrameLayout) findViewById(android.R.id.content);
        noMediaStreamView = (TextView) findViewById(R.id.universal_media_stream_disabled);

        videoPlayerBar = (VideoPlayerBar) findViewById(R.id.universal_video_player_bar);
        // Immersive mode needs KitKat; older devices fall back to low-profile system bars.
        final int level = (Util.hasKitKat() ? SystemUiHelper.LEVEL_IMMERSIVE : SystemUiHelper.LEVEL_LOW_PROFILE);
        systemUiHelper = new SystemUiHelper(this, level, 0, this);
        final SystemBarConfig config = new SystemBarConfig(this, Util.hasKitKat(), Util.hasKitKat());
        // One on-screen-display setting switches debug overlays on the consumer, producer and
        // screenshare views together.
        final boolean osd = Universal.settings().onScreenDisplay().get();

        videoConsumerView = (MyVideoConsumerView) findViewById(R.id.universal_consumer_view);
        // The main consumer gets the data channel, remote state and player bar so it can draw and
        // forward annotations on the remote video.
        videoConsumerView.configure(dc, systemUiHelper, config, configuration, videoPlayerBar, remoteState);
        videoConsumerView.setDebugEnabled(osd);
        videoConsumerView.setFilterBitmap(true);
        videoConsumerThumbnailContainer = (MyVideoConsumerThumbnailContainer)
                findViewById(R.id.universal_video_consumer_thumbnail_container);
        // Thumbnails exist only in conferences, so the container is configured only then.
        // updateVideoConsumers likewise feeds it participants only when the call is a conference.
        if (call.isConference()) {
            videoConsumerThumbnailContainer.configure(systemUiHelper, config, videoPlayerBar, configuration);
        }

        videoProducerCameraView = (MyVideoProducerCameraView)
                findViewById(R.id.universal_video_producer_camera);
        videoProducerCameraView.setOnCameraCallback(this);
        videoProducerCameraView.setDebugEnabled(osd);

        uvcPreview = (UvcPreview) findViewById(R.id.universal_video_producer_uvc);

        // The UVC producer is held by UniversalService rather than by this activity; releaseUi
        // also leaves a UvcProducer attached. On each new instance, the preview and the camera
        // callbacks are rebound to this activity.
        final UvcProducer uvcProducer = UniversalService.getUvcProducer();
        if (uvcProducer != null) {
            uvcPreview.restore(uvcProducer);
            uvcProducer.setOnCameraCallback(this);
        }

        videoProducerPlayerView = (MyVideoProducerPlayerView)
                findViewById(R.id.universal_video_producer_player);
        videoProducerPlayerView.setOnPlayerCallback(this);
        videoProducerPlayerView.setDebugEnabled(osd);
        // Restores the shared video's URI, position and pause state from the call parameters. This
        // mirrors saveState in onSaveInstanceState, which writes to the same place.
        videoProducerPlayerView.restore(parameters);
        videoProducerPlayerView.setVideoPlayerBar(videoPlayerBar);
        videoPlayerBar.setCallback(this);

        videoProducerCameraWrapper = (MyVideoProducerWrapper)
                findViewById(R.id.universal_video_producer_wrapper);
        videoProducerCameraWrapper.configure(call, dc, systemUiHelper, config, configuration, videoPlayerBar);

        screenshareConsumerView = (MyScreenshareConsumerView)
                findViewById(R.id.universal_screenshare_consumer_view);
        screenshareConsumerView.setDebugEnabled(osd);
        screenshareConsumerView.setFilterBitmap(true);

        screenshareProducerImageView = (MyScreenshareProducerImageView)
                findViewById(R.id.universal_screenshare_producer_imageview);
        screenshareProducerImageView.configure(configuration);
        screenshareProducerImageView.setDebugEnabled(osd);
        screenshareProducerImageView.restore(parameters);

        screenshareProducerWebView = (MyScreenshareProducerWebView) findViewById(R.id.universal_screenshare_producer_webview);
        screenshareProducerWebView.configure(configuration);
        screenshareProducerWebView.setProgressBar(findViewById(R.id.universal_screenshare_producer_webview_progress));
        screenshareProducerWebView.setDebugEnabled(osd);
        // The web view restores twice: its navigation state from the saved Bundle, then the shared
        // URL and mode from the call parameters.
        screenshareProducerWebView.restore(savedInstanceState);
        screenshareProducerWebView.restore(parameters);

        callButtonBar = (CallButtonBar) findViewById(R.id.universal_call_local_bar);
        // The second argument marks the bar as remote. Both bars share this activity as their
        // click listener and are told apart by the remote flag of onCallButtonClick.
        callButtonBar.build(configuration, false);
        callButtonBar.setOnCallButtonClickListener(this);

        callButtonBarRemote = (CallButtonBar) findViewById(R.id.universal_call_bar_remote);
        callButtonBarRemote.build(configuration, true);
        callButtonBarRemote.setOnCallButtonClickListener(this);
        // The remote bar stays at its layout visibility for other roles; only a host gets controls
        // that drive the peer.
        if (configuration.role() == Input.Role.HOST) {
            callButtonBarRemote.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd keeps the newest message at the bottom of the overlay, next to the call
        // controls.
        layoutManager.setStackFromEnd(true);

        messagesOverlayAdapter = new MessagesOverlayAdapter(configuration);
        messagesOverlayAdapter.setOnQuickActionListener(this);
        messagesOverlayAdapter.setOnMessageClickListener(this);
        messagesOverlayAdapter.setOnMessageLongClickListener(this);
        messagesOverlay = (TouchThroughRecyclerView) findViewById(R.id.universal_overlay_messages);
        messagesOverlay.setLayoutManager(layoutManager);
        messagesOverlay.setAdapter(messagesOverlayAdapter);
        messagesOverlay.addItemDecoration(new CenterItemDecoration());
        // Attaches the touch helper that lets the user act on overlay messages by gesture; it
        // shares the adapter so it can change the list.
        MessagesOverlayTouchHelper.attachToRecyclerView(messagesOverlay, messagesOverlayAdapter);

        // Pads the overlay by the insets that the fitSystemWindows view takes, so messages stay
        // clear of the system bars.
        ViewUtils.addPaddingTakenByFitSystemWindows(findViewById(R.id.universal_fitSystemWindows), messagesOverlay);

        // Sets the initial button states before the first call event arrives.
        updateCallButtonBar();

        // May change the stacking order of the main consumer, thumbnails and producer wrapper for
        // this call and configuration. updateAll runs the same check again whenever the state
        // changes.
        ViewOrder.reorderIfNeeded(call, configuration, rootView, videoConsumerView,
                videoConsumerThumbnailContainer, videoProducerCameraWrapper);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For remote controls and keyboards, a press of menu, D-pad centre, left, right, Enter or
        // Tab brings the system UI and button bar back. The event is still passed on, so focus
        // navigation keeps working.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_TAB:
                    showAndHideSystemUi();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The web view saves into outState. The player's position goes into the call parameters
        // instead, because createUi restores it with restore(parameters).
        screenshareProducerWebView.saveState(outState);
        videoProducerPlayerView.saveState(parameters);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // First check: the SDK has no usable call any more, for example it ended while the
        // activity was stopped, so the screen closes.
        if (shouldFinish(Rtcc.instance().call().get())) {
            Trace.w("CallActivity started while no active call, finish()");
            finish();
            return;
        }

        // Second check: the SDK has an active call, but the field still points to an older one.
        // recreate() reruns onCreate, which fetches the current call. For example, if the old call
        // ended and a new call started while this instance was stopped, the first check passes and
        // this one recreates.
        if (shouldFinish(call)) {
            Trace.w("CallActivity started with stalled call reference, recreate()");
            recreate();
            return;
        }

        // Starts delivery of the @Event methods below. onStop unregisters, so events only reach a
        // started activity.
        Rtcc.instance().bus().register(this);

        // Needed for USB camera attach, detach and permission callbacks; removed again in onStop.
        DeviceManager.instance(this).addDeviceListener(this);

        // While registered, UniversalService forwards data-channel actions to
        // onDataChannelInbandForward. Outside this window they are not delivered here.
        UniversalService.registerInbandPipe(this);

        // The floating overlay that onStop shows is removed once the full screen is back. The
        // overlay-permission notification is cancelled too.
        CallOverlay.hide(this);
        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(this);

        // From Android N on, a visible activity can be paused in multi-window mode. Views are
        // therefore attached in onStart and released in onStop; older versions use onResume and
        // onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onForeground();
        }

        // Clears any drawing on the video and tells the peer, so annotations made before the
        // screen was left do not reappear on a live image.
        if (call.video().isReceiving()) {
            erase(true);
        }

        Util.requestUsbCameraIfNeeded(this);

        // Reloads all messages from the store. The overlay stays hidden when there are none, and
        // onUniversalMessageReceivedEvent shows it again later.
        messagesOverlayAdapter.refresh(messaging.get());
        messagesOverlay.setVisibility(messagesOverlayAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            onForeground();
        }

        if (Universal.settings().secureScreen().get()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Each pending request was stored in the call parameters while the screen could not show
        // UI. It is removed before it is acted on, so it runs once even if onResume repeats.
        if (CallParameters.isPendingLocationRequest(call)) {
            CallParameters.removePendingLocationRequest(call);
            LocationDialog.show(getFragmentManager());
        }
        if (CallParameters.isPendingScreencastRequest(call)) {
            CallParameters.removePendingScreencastRequest(call);
            startScreencast();
        }
        // The pending proposition is not removed here; handleProposition only opens the dialog
        // while the proposition is still in the CREATED state.
        if (CallParameters.isPendingProposition(call)) {
            handleProposition(CallParameters.getPendingProposition(call));
        }

        // Shows the network-lost dialog on return when the connection dropped while this screen
        // was not listening for the status event.
        if (Rtcc.instance().status() == Rtcc.Status.NETWORK_LOST) {
            NetworkLostDialog.show(getFragmentManager());
        }
    }

    private void onForeground() {
        // The call can end while the activity is in the background. In that case the screen closes
        // instead of binding views to a dead call.
        if (shouldFinish(call)) {
            finish();
        } else {
            prepareUi();
        }
    }

    /**
     * Showing the system UI first starts its hide timer. updateAll then attaches producers and
     * consumers.
     */
    private void prepareUi() {
        showAndHideSystemUi();
        updateAll();
    }

    /**
     * Rebuilds all bindings from current SDK state and the call parameters. Each step sets
     * visibility and attachments outright, so calling it again after any event or command gives
     * the same result.
     */
    private void updateAll() {
        ViewOrder.reorderIfNeeded(call, configuration, rootView, videoConsumerView,
                videoConsumerThumbnailContainer, videoProducerCameraWrapper);
        updateVideoProducer();
        updateVideoConsumers();
        updateScreenshareConsumer();
        updateScreenshareProducer();
        updateCallButtonBar();
        updateLabels();
    }

    private void updateLabels() {
        // noMediaStream is true only for an active call that has no video or screenshare in either
        // direction and no pending hangup.
        final boolean mediaStreamDisabled = noMediaStream();
        final int visibility = (mediaStreamDisabled ? View.VISIBLE : View.GONE);
        // The check makes repeated updateAll calls leave the label alone. Otherwise each call
        // would restart the fade.
        if (visibility != noMediaStreamView.getVisibility()) {
            if (mediaStreamDisabled) {
                // When the label appears it starts transparent and fades in after a one-second
                // delay. When it goes away it is hidden at once.
                noMediaStreamView.setAlpha(0f);
                noMediaStreamView.setVisibility(visibility);
                noMediaStreamView.animate().alpha(1f).setStartDelay(1000).start();
            } else {
                noMediaStreamView.setVisibility(visibility);
            }
        }
    }

    private void updateCallButtonBar() {
        callButtonBar.update(call);
        callButtonBarRemote.update(call);
    }

    /**
     * Picks the one local producer to show and attach. A stored video URI selects the player.
     * Without one, an attached and permitted USB device selects the UVC preview, and the built-in
     * camera is used only when no USB device is attached at all. For example, a USB device without
     * permission yet selects neither, until onDevicePermissionGranted runs updateAll again.
     */
    private void updateVideoProducer() {
        final Bundle parameters = this.parameters.extras();
        // PARAMETER_VIDEO_STOP_PENDING is set by onActivityResultPicture just before it stops the
        // video. While it is set, the video counts as not sending, so events raised during the
        // stop do not reattach the camera. onVideoEvent clears it once sending has stopped.
        final boolean ignore = parameters.getBoolean(PARAMETER_VIDEO_STOP_PENDING, false);
        final VideoModule video = call.video();
        final boolean isSending = video.isSending() && !ignore;
        final Uri videoUri = parameters.getParcelable(PARAMETER_VIDEO_URI);
        final Device device = DeviceManager.instance(this).getDevice();
        final boolean hasDevice = device != null;
        final boolean hasPermissions = hasDevice && device.hasPermission();
        final boolean displayCamera = videoUri == null && !hasDevice;
        final boolean displayUvc = videoUri == null && hasPermissions;
        final boolean displayPlayer = videoUri != null;

        // When nothing should be sent, the producer is released, so the camera or player is not
        // left bound to the SDK.
        if (!isSending) {
            video.releaseProducer();
        }

        // Each producer view's visibility and its SDK binding follow the same pair of booleans. At
        // most one view is visible and attached, because the three display flags exclude each
        // other except when a device is attached without permission, in which case none is set.
        videoProducerCameraView.setVisibility(isSending && displayCamera ? View.VISIBLE : View.GONE);
        if (displayCamera && isSending) {
            videoProducerCameraWrapper.setActiveProducer(videoProducerCameraView);
            video.producer(videoProducerCameraView);
        }

        uvcPreview.setVisibility(isSending && displayUvc ? View.VISIBLE : View.GONE);
        if (displayUvc && isSending) {
            // The UVC producer is fetched again on each update and rebound to this preview,
            // because UniversalService may have created it after createUi ran.
            final UvcProducer uvcProducer = UniversalService.getUvcProducer();
            if (uvcProducer != null) {
                uvcPreview.restore(uvcProducer);
                uvcProducer.setOnCameraCallback(this);
            }
            videoProducerCameraWrapper.setActiveProducer(uvcProducer);
            video.producer(uvcProducer);
            uvcPreview.trigger();
        }

        videoProducerPlayerView.setVisibility(isSending && displayPlayer ? View.VISIBLE : View.GONE);
        if (displayPlayer && isSending) {
            videoProducerCameraWrapper.setActiveProducer(videoProducerPlayerView);
            video.producer(videoProducerPlayerView);
        }

        // The wrapper stays visible whenever video is sending, even if no producer view matched.
        // updatePosition places it for the current system-UI state.
        videoProducerCameraWrapper.setVisibility(isSending ? View.VISIBLE : View.GONE);
        videoProducerCameraWrapper.updatePosition();
    }

    /**
     * Decides between the main view and thumbnails. When Util allows the local video into the
     * thumbnails, every participant becomes a thumbnail and the main view is hidden. Otherwise
     * participants[0] takes the main view and the rest become thumbnails. For example, 3
     * participants with addMyVideo false show participants[0] in the main view and 2 thumbnails;
     * with addMyVideo true, no main view and 3 thumbnails.
     */
    private void updateVideoConsumers() {
        final ConferenceModule conferenceModule = call.conference();

        final boolean isConference = call.isConference();
        final boolean isReceiving = call.video().isReceiving();

        final Participant[] participants = conferenceModule.participants();
        final int participantCount = participants.length;

        final boolean addMyVideo = Util.canMainVideoConsumerGoThumbnail(call, configuration);
        final int numberThumbnail = addMyVideo ? participantCount : participantCount - 1;

        // In a one-to-one call the main view shows whenever video is received. In a conference it
        // also needs addMyVideo false and at least one participant.
        boolean displayMain = isReceiving && ((isConference && !addMyVideo && participantCount > 0) || !isConference);

        final boolean displayThumbnails = isConference && numberThumbnail > 0 && call.video().isReceiving();
        final boolean hideThumbnails = !displayThumbnails;

        videoConsumerView.setVisibility(displayMain ? View.VISIBLE : View.GONE);
        if (displayMain) {
            // Binds the consumer to the chosen participant. A null participant, or an empty list,
            // leaves the view visible but unbound.
            if (isConference) {
                if (participants.length > 0) {
                    participants[0].videoConsumer(videoConsumerView);
                }
            } else {
                final Participant participant = call.participant();
                if (participant != null) {
                    participant.videoConsumer(videoConsumerView);
                }
            }
        }
        // updatePosition runs even when the view is hidden, so it is already in place when it next
        // appears.
        videoConsumerView.updatePosition();

        if (isConference) {
            videoConsumerThumbnailContainer.setVisibility(hideThumbnails ? View.GONE : View.VISIBLE);
            // The container gets the whole participant array and the addMyVideo flag, and builds
            // its own thumbnails from them.
            videoConsumerThumbnailContainer.updateConsumers(participants, addMyVideo);
            videoConsumerThumbnailContainer.updatePosition();
        }
    }

    private void updateScreenshareConsumer() {
        ScreenshareModule screenshareModule = call.screenshare();
        // Only a received screenshare shows the consumer view; a locally sent screenshare is
        // handled by updateScreenshareProducer.
        final boolean displayConsumer = screenshareModule.isReceiving();
        screenshareConsumerView.setVisibility(displayConsumer ? View.VISIBLE : View.GONE);
        if (displayConsumer) {
            call.screenshare().consumer(screenshareConsumerView);
        }
    }

    private void updateScreenshareProducer() {
        ScreenshareModule screenshareModule = call.screenshare();
        final boolean isSending = screenshareModule.isSending();
        // The mode in the call parameters, not the producer already set, decides which view is
        // shown. A null mode matches none of the three helpers, so both views are hidden.
        final ScreenshareProducerMode mode = (ScreenshareProducerMode)
                parameters.extras().getSerializable(PARAMETER_SCREENSHARE_MODE);
        final boolean isWeb = ScreenshareProducerMode.isWeb(mode);
        final boolean isImage = ScreenshareProducerMode.isImage(mode);
        final boolean isScreen = ScreenshareProducerMode.isScreen(mode);
        final boolean displayBrowser = isSending && isWeb;
        final boolean displayImage = isSending && isImage;
        final boolean displayScreen = isSending && isScreen;

        screenshareProducerWebView.setVisibility(displayBrowser ? View.VISIBLE : View.GONE);
        if (displayBrowser && isSending) {
            screenshareModule.producer(screenshareProducerWebView);
        }

        screenshareProducerImageView.setVisibility(displayImage ? View.VISIBLE : View.GONE);
        if (displayImage && isSending) {
            screenshareModule.producer(screenshareProducerImageView);
        }

        // SCREEN mode has no view in this layout; its producer is the ScreenCastOverlay loaded in
        // startScreencast(int, Intent).
        if (displayScreen && isSending) {
            final ScreenshareProducer producer = screenshareModule.producer();
            final boolean isScreenCastProducer = producer instanceof ScreenCastOverlay;
        }
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            onBackground();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears pending delayed hides so they do not fire on a stopped activity.
        if (systemUiHelper != null) {
            systemUiHelper.removeQueuedRunnables();
        }
        UniversalService.unregisterInbandPipe(this);
        Rtcc.instance().bus().unregister(this);
        DeviceManager.instance(this).removeDeviceListener(this);

        final Rtcc.Status rtccStatus = Rtcc.instance().status();
        final Universal.Status universalStatus = Universal.status();

        // A rotation or other configuration change stops and restarts the activity. Showing the
        // floating overlay in that case would flash it for a moment.
        if (!isChangingConfigurations()) {
            // The floating overlay is shown only while the screen is on, the service is active,
            // the SDK is connected (or has just lost the network) and the call is active. Turning
            // the screen off therefore does not pop it up.
            if (Util.isScreenOn(this)
                    && universalStatus == Universal.Status.ACTIVE
                    && (rtccStatus == Rtcc.Status.CONNECTED || rtccStatus == Rtcc.Status.NETWORK_LOST)
                    && call != null && call.status() == Call.Status.ACTIVE) {
                if (!isFinishing()) {
                    CallOverlay.show(this);
                }
            }
        }

        // On N and later, onBackground runs after CallOverlay.show. releaseParticipantUi leaves
        // alone a consumer whose view id is the overlay's, so this order does not unbind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onBackground();
        }

        super.onStop();
    }

    private void onBackground() {
        // Stops the overlay adapter's unread timer while the screen is hidden.
        // messagesOverlayAdapter is null-checked because the activity may have finished in
        // onCreate before it was created.
        if (messagesOverlayAdapter != null) {
            messagesOverlayAdapter.clearUnreadTimeout();
        }
        releaseUi();
    }

    /**
     * Unbinds the SDK from this activity's views when leaving the foreground. The screencast
     * overlay producer and a UVC producer are kept because they are not views of this layout. The
     * call null check covers an activity that finished in onCreate before the field was set.
     */
    private void releaseUi() {
        if (call == null) {
            return;
        }
        final ScreenshareModule screenshareModule = call.screenshare();
        screenshareModule.releaseConsumer();
        final ScreenshareProducer screenshareProducer = screenshareModule.producer();
        // A running screencast must survive the activity going to the background, so its producer
        // is not released.
        if (!(screenshareProducer instanceof ScreenCastOverlay)) {
            screenshareModule.releaseProducer();
        }
        if (call.isConference()) {
            for (Participant participant : call.conference().participants()) {
                releaseParticipantUi(participant);
            }
        } else {
            final Participant participant = call.participant();
            releaseParticipantUi(participant);
        }
        if (call != null) {
            final VideoModule videoModule = call.video();
            final VideoProducer videoProducer = videoModule.producer();
            if (!(videoProducer instanceof UvcProducer)) {
                videoModule.releaseProducer();
            }
        }
    }

    private void releaseParticipantUi(Participant participant) {
        if (participant == null) {
            return;
        }
        // A consumer view with the overlay's view id is left attached; every other participant
        // consumer is released.
        final VideoConsumer videoConsumer = participant.videoConsumer();
        if (videoConsumer instanceof VideoConsumerView
                && ((VideoConsumerView) videoConsumer).getId() == R.id.universal_overlay_video_consumer) {
            return;
        }
        participant.releaseVideoConsumer();
    }

    @Override
    protected void onDestroy() {
        // Runs even when onCreate finished early, before createUi set the fields, hence the null
        // checks.
        super.onDestroy();
        if (systemUiHelper != null) {
            systemUiHelper.removeQueuedRunnables();
            systemUiHelper = null;
        }
        // The shutter sound is static and shared by all instances. Whichever instance is destroyed
        // releases it, and playShutterSound creates a new one the next time it is needed.
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
    }

    /**
     * Never calls super, so Back does not leave the call. It navigates the shared web page back
     * when that page is being sent, and always brings the system UI back.
     */
    @Override
    public void onBackPressed() {
        final ScreenshareModule module = call.screenshare();
        final ScreenshareProducer producer = module.producer();
        if (module.isSending() && producer instanceof MyScreenshareProducerWebView) {
            ((MyScreenshareProducerWebView) producer).onBackPressed();
        }
        showAndHideSystemUi();
    }

    /**
     * Consumes the menu key-up so the default options-menu handling does not run; the UI is also
     * toggled on key-down in dispatchKeyEvent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showAndHideSystemUi();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set for the rest of a gesture once it is known not to be a plain tap on the video. The UP or
     * CANCEL branch of dispatchTouchEvent resets it.
     */
    private boolean dispatchTouchEventIgnore = false;
    private float dispatchTouchEventInitialX;
    private float dispatchTouchEventInitialY;
    private int dispatchTouchEventSlop;
    /**
     * The Rect and location array are reused by each ViewUtils.isHit call, so no objects are
     * allocated per move event.
     */
    private final Rect dispatchTouchEventRect = new Rect();
    private final int[] dispatchTouchEventLocation = new int[2];

    /**
     * Watches every touch for a short, still tap outside the controls, and toggles the system UI
     * when it finds one. Every event is still passed to super, so the views underneath keep
     * working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            // DOWN records the start point and falls through to the MOVE handling, so the first
            // point is hit-tested too.
            case MotionEvent.ACTION_DOWN:
                dispatchTouchEventInitialX = ev.getRawX();
                dispatchTouchEventInitialY = ev.getRawY();
                //noinspection fallthrough
            case MotionEvent.ACTION_MOVE:
                if (!dispatchTouchEventIgnore) {
                    final long elapsed = ev.getEventTime() - ev.getDownTime();
                    // A press held longer than the tap timeout is a long press or drag, not a tap.
                    if (elapsed > ViewConfiguration.getTapTimeout()) {
                        dispatchTouchEventIgnore = true;
                    } else {
                        int x = (int) ev.getRawX();
                        int y = (int) ev.getRawY();
                        // A gesture is excluded when it touches a button bar, the player bar or a
                        // message. The shared web page excludes it only where no floating video
                        // view lies over it, so taps on those floating views still toggle the UI.
                        if (ViewUtils.isHit(callButtonBar, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                || ViewUtils.isHit(callButtonBarRemote, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                || ViewUtils.isHit(videoPlayerBar, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                || messagesOverlay.isHit(ev)
                                || (ViewUtils.isHit(screenshareProducerWebView, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                && !ViewUtils.isHit(videoProducerCameraWrapper, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                && !ViewUtils.isHit(videoConsumerView, x, y, dispatchTouchEventRect, dispatchTouchEventLocation)
                                && !ViewUtils.isHit(videoConsumerThumbnailContainer, x, y, dispatchTouchEventRect, dispatchTouchEventLocation))) {
                            dispatchTouchEventIgnore = true;
                        }
                    }
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!dispatchTouchEventIgnore) {
                    final long elapsed = ev.getEventTime() - ev.getDownTime();
                    // A tap has to end within the tap timeout and move less than the touch slop on
                    // each axis. For example, with a slop of 24 px, moving 10 px across and 30 px
                    // down gives a distance of 30, which is not a tap.
                    if (elapsed < ViewConfiguration.getTapTimeout()) {
                        final float dx = dispatchTouchEventInitialX - ev.getRawX();
                        final float dy = dispatchTouchEventInitialY - ev.getRawY();
                        final float slop = Math.max(Math.abs(dx), Math.abs(dy));
                        if (slop < dispatchTouchEventSlop) {
                            toggleSystemUi();
                        }
                    }
                }
                // UP and CANCEL both end the gesture, so the flag is reset for the next DOWN.
                dispatchTouchEventIgnore = false;
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * SystemUiHelper calls this on each show or hide. The local bar and the player bar follow. The
     * remote bar follows only for a host, matching its visibility in createUi.
     */
    @Override
    public void onVisibilityChange(boolean show) {
        if (show) {
            // Calling showAndHideSystemUi again on show restarts the hide timer.
            showAndHideSystemUi();
            callButtonBar.show();
            videoProducerPlayerView.showBar();
        } else {
            callButtonBar.hide();
            videoProducerPlayerView.hideBar();
        }
        if (configuration.role() == Input.Role.HOST) {
            if (show) {
                callButtonBarRemote.show();
            } else {
                callButtonBarRemote.hide();
            }
        }
        // Floating video views move with the bars so they are not hidden beneath them.
        updateFloatingContainers();
    }

    private void showAndHideSystemUi() {
        systemUiHelper.show();
        // When there is no media at all, the hide timer is not started, so the controls stay up
        // with nothing else to look at.
        if (!noMediaStream()) {
            final int timeout = getResources().getInteger(R.integer.universal_call_button_bar_timeout_millis);
            systemUiHelper.delayHide(timeout);
        }
    }

    /**
     * Used only by dispatchTouchEvent. A tap hides visible UI, and otherwise shows it with the
     * usual auto-hide.
     */
    private void toggleSystemUi() {
        if (systemUiHelper.isShowing()) {
            systemUiHelper.hide();
        } else {
            showAndHideSystemUi();
        }
    }

    private void updateFloatingContainers() {
        videoConsumerView.onVisibilityChange();
        videoConsumerThumbnailContainer.onVisibilityChange();
        videoProducerCameraWrapper.onVisibilityChange();
    }

    @Override
    public void onCallButtonClick(CallButtonImageView.Type type, boolean remote) {
        Trace.i(String.format("onCallButtonClick(%s)", type.name()));
        // Any button press restarts the auto-hide timer, so the bar does not vanish under the
        // user's finger.
        showAndHideSystemUi();
        // Without a call, only Hangup does anything: it stops the service. Every other button is
        // ignored.
        if (call == null) {
            if (type == CallButtonImageView.Type.HANGUP) {
                UniversalService.stop();
            }
            return;
        }
        // Each click is reported with its side before it runs.
        CaseReportClient.onUserAction(configuration, type, remote, call, remoteState);
        if (remote) {
            onCallButtonClickRemote(type);
        } else {
            onCallButtonClickLocal(type);
        }
        // The bar is refreshed even when the action is asynchronous. SDK events refresh it again
        // once the state actually changes.
        updateCallButtonBar();
    }

    private void onCallButtonClickLocal(CallButtonImageView.Type type) {
        switch (type) {
            case MICRO:
                final AudioModule audioModule = call.audio();
                // Toggles the microphone from its current state; the AudioEvent that follows
                // refreshes the bar.
                audioModule.muteRecorder(!audioModule.isRecorderMuted());
                break;
            case VIDEO:
                startStopCamera(!call.video().isSending());
                break;
            case VIDEO_SOURCE:
                switchCameraSource();
                break;
            case AUDIO_SOURCE:
                final AudioModule audio = call.audio();
                // Cycles the audio route with next(). onAudioRouteEvent then tells the peer the
                // new speaker or headset route.
                audio.route(audio.route().next());
                break;
            case VIDEO_PAUSE_RESUME:
                final VideoModule video = call.video();
                if (video.isSending()) {
                    VideoProducer producer = video.producer();
                    // Pause and resume need a MyVideoProducer. Other producers, such as a bare UVC
                    // producer, ignore the button.
                    if (producer instanceof MyVideoProducer) {
                        startStopHold(!((MyVideoProducer) producer).isPaused());
                    }
                }
                break;
            case SHARE_MEDIA:
                // One button both starts and stops sharing. A running screenshare stops the
                // picture, a playing video stops the player, and otherwise the share dialog opens.
                ScreenshareModule screenshareModule = call.screenshare();
                if (screenshareModule.isSending()) {
                    stopPicture();
                } else {
                    final VideoModule videoModule = call.video();
                    final VideoProducer videoProducer = videoModule.producer();
                    if (videoProducer instanceof MyVideoProducerPlayerView) {
                        stopPlayer();
                    } else {
                        promptShare();
                    }
                }
                break;
            case SHARE_PHOTO:
                onRequestPhoto();
                break;
            case FLASH:
                final VideoModule videoModule = call.video();
                if (videoModule.isSending()) {
                    VideoProducer videoProducer = videoModule.producer();
                    if (videoProducer instanceof MyVideoProducerCameraView) {
                        MyVideoProducerCameraView myVideoProducerCameraView = (MyVideoProducerCameraView) videoProducer;
                        // Flash is toggled only on the built-in camera, and only when that camera
                        // reports a flash.
                        if (myVideoProducerCameraView.isFlashAvailable()) {
                            boolean flashEnabled = myVideoProducerCameraView.isFlashEnabled();
                            startStopLight(!flashEnabled);
                        }
                    }
                }
                break;
            case ERASE:
                erase(true);
                break;
            case HANGUP:
                promptHangup();
                break;
            case SHARE_STOP:
                stopGlobalShare();
                break;
            case SNAPSHOT:
                snapshot();
                break;
            case RECORDING_PAUSE_RESUME:
                RecordingModule record = call.conference().recording();
                // Resume also starts recording when it has not started, so one button covers
                // start, pause and resume.
                if (record.isPaused() || !record.isStarted()) {
                    record.resume();
                } else {
                    record.pause();
                }
                break;
            case SCREENCAST:
                ScreenshareModule screenshare = call.screenshare();
                // The producer type, not the mode parameter, decides whether a screencast is
                // running.
                if (screenshare.producer() instanceof ScreenCastOverlay) {
                    stopScreencast();
                } else {
                    startScreencast();
                }
                break;
            case MESSAGES:
                // Messages are marked read before the full dialog opens, so unread counters clear
                // right away.
                messagesOverlayAdapter.onMessagesRead();
                MessagesDialogFragment.show(getFragmentManager());
                break;
        }
    }

    /**
     * Turns a remote-bar press into a data-channel command for the peer. The choice between start
     * and stop comes from the mirrored remoteState, or, for shares, from whether a screenshare is
     * being received here. Nothing happens without remoteState.
     */
    private void onCallButtonClickRemote(CallButtonImageView.Type type) {
        if (remoteState == null) {
            return;
        }
        switch (type) {
            case MICRO:
                if (remoteState.isMuted()) {
                    DataChannelAction.STOP_MUTE.send();
                } else {
                    DataChannelAction.START_MUTE.send();
                }
                break;
            case VIDEO:
                if (remoteState.isCameraEnabled()) {
                    DataChannelAction.STOP_CAMERA.send();
                } else {
                    DataChannelAction.START_CAMERA.send();
                }
                break;
            case VIDEO_SOURCE:
                // A camera switch is asked for only while the peer's camera is on. Any source
                // other than FRONT, including none, asks for FRONT.
                if (remoteState.isCameraEnabled()) {
                    final CameraSource source = remoteState.cameraSource();
                    if (source == CameraSource.FRONT) {
                        DataChannelAction.SET_CAMERA_REAR.send();
                    } else {
                        DataChannelAction.SET_CAMERA_FRONT.send();
                    }
                }
                break;
            case VIDEO_PAUSE_RESUME:
                if (remoteState.isCameraPaused()) {
                    DataChannelAction.STOP_HOLD.send();
                } else {
                    DataChannelAction.START_HOLD.send();
                }
                break;
            case SHARE_MEDIA:
                // The peer's picture arrives here as a received screenshare, so receiving one
                // means the peer is sharing a picture. Otherwise a running player is stopped, and
                // only then is a new picture requested.
                ScreenshareModule screenshareModule = call.screenshare();
                if (screenshareModule.isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else if (remoteState.isPlayerEnabled()) {
                    DataChannelAction.STOP_PLAYER.send();
                } else {
                    DataChannelAction.START_PICTURE.send();
                }
                break;
            case SHARE_PHOTO:
                if (call.screenshare().isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SELECT_PHOTO.send();
                }
                break;
            case FLASH:
                if (remoteState.isFlashEnabled()) {
                    DataChannelAction.STOP_LIGHT.send();
                } else {
                    DataChannelAction.START_LIGHT.send();
                }
                break;
            case ERASE:
                erase(true);
                break;
            case SHARE_STOP:
                DataChannelAction.STOP_PICTURE.send();
                break;
            case SNAPSHOT:
                // A snapshot is refused in favour of stopping the peer's picture while one is
                // received. Otherwise the command is sent and remoteState is prepared for the
                // result.
                if (call.screenshare().isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SNAPSHOT.send();
                    remoteState.prepareForSnapshot();
                }
                break;
            case SCREENCAST:
                final ScreenshareModule screenshare = call.screenshare();
                // Stop is sent only when a screenshare is received and the peer reports a screen
                // share. In any other state, start is sent.
                if (screenshare.isReceiving() && remoteState.isSharingScreen()) {
                    DataChannelAction.STOP_SCREENCAST.send();
                } else {
                    DataChannelAction.START_SCREENCAST.send();
                }
                break;
            case SHARE_PICTURE:
                if (call.screenshare().isReceiving()) {
                    DataChannelAction.STOP_PICTURE.send();
                } else {
                    DataChannelAction.SELECT_PICTURE.send();
                }
                break;
            case GEOLOCATION:
                DataChannelAction.START_LOCATION.send();
                break;
            case SAVE_MEDIA:
                // Saving works on the host's own side, from whatever this screen currently shows.
                saveMedia();
                break;
        }
    }

    /**
     * Captures what the host currently sees and saves it as case media. The source is taken in
     * priority order: a sent screenshare, a received screenshare, then local or remote video. It
     * stops silently when the role is not HOST, when there is no save configuration, case id or
     * use case, or when no frame can be captured.
     */
    private void saveMedia() {
        if (configuration.role() != Input.Role.HOST) {
            return;
        }
        final SavePicture savePicture = configuration.savePicture();
        if (savePicture == null) {
            return;
        }
        final String caseId = configuration.caseId();
        if (TextUtils.isEmpty(caseId)) {
            return;
        }
        final Usecase usecase = configuration.usecase();
        if (usecase == null) {
            return;
        }
        // A single-element array holds the chosen Origin, which each branch below overwrites.
        final Origin[] origin = new Origin[]{Origin.UNKNOWN};

        final ScreenshareModule screenshareModule = call.screenshare();
        final ScreenshareProducer screenshareProducer = screenshareModule.producer();
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        CameraSource cameraSource = null;
        if (videoProducer instanceof MyVideoProducerCameraView) {
            cameraSource = ((MyVideoProducerCameraView) videoProducer).getSource();
        }
        // When video flows both ways, the local stream wins only for the player or a back camera;
        // a front camera defers to the remote video. For example, sending from the back camera
        // while receiving gives saveLocalVideo true and saveRemoteVideo false. With the front
        // camera the result is reversed.
        final boolean preferLocalVideo = videoProducer instanceof MyVideoProducerPlayerView ||
                (videoProducer instanceof MyVideoProducerCameraView && cameraSource != null && cameraSource.isBack());
        final boolean saveRemoteVideo = videoModule.isReceiving() && (!videoModule.isSending() || !preferLocalVideo);
        final boolean saveLocalVideo = videoModule.isSending() && (!videoModule.isReceiving() || preferLocalVideo);

        Bitmap bitmap = null;
        final boolean isLocalLocation;
        if (screenshareModule.isSending()) {
            if (screenshareProducer instanceof MyScreenshareProducerImageView) {
                bitmap = ((MyScreenshareProducerImageView) screenshareProducer).snapshot();
                final ScreenshareProducerMode screenshareProducerMode = (ScreenshareProducerMode)
                        this.parameters.extras().getSerializable(PARAMETER_SCREENSHARE_MODE);
                // A null mode is mapped to INVALID because switching on a null enum throws. Camera
                // and snapshot images count as PHOTO; every other mode, including gallery, counts
                // as PICTURE.
                switch (screenshareProducerMode == null ? ScreenshareProducerMode.INVALID : screenshareProducerMode) {
                    default:
                        origin[0] = Origin.PICTURE;
                        break;
                    case IMAGE_CAMERA:
                    case IMAGE_SNAPSHOT:
                        origin[0] = Origin.PHOTO;
                        break;
                }
            } else if (screenshareProducer instanceof MyScreenshareProducerWebView) {
                bitmap = ((MyScreenshareProducerWebView) screenshareProducer).snapshot();
                origin[0] = Origin.URL;
            } else {
                // Any other producer type cannot be captured, so nothing is saved.
                Trace.w("Unsupported Screenshare producer for saveMedia: " + screenshareProducer);
                return;
            }
            isLocalLocation = true;
        } else if (screenshareModule.isReceiving()) {
            bitmap = screenshareConsumerView.snapshot();
            // The received share's type comes from remoteState. A share that reports none of URL,
            // picture or photo falls back to PHOTO.
            origin[0] = remoteState.isSharingUrl() ? Origin.URL :
                    remoteState.isSharingPicture() ? Origin.PICTURE :
                            remoteState.isSharingPhoto() ? Origin.PHOTO : Origin.PHOTO;
            isLocalLocation = false;
        } else if (saveLocalVideo) {
            if (videoProducer instanceof MyVideoProducerPlayerView) {
                bitmap = ((MyVideoProducerPlayerView) videoProducer).snapshot();
                origin[0] = Origin.VIDEO;
            } else if (videoProducer instanceof MyVideoProducerCameraView) {
                bitmap = ((MyVideoProducerCameraView) videoProducer).snapshot();
                origin[0] = Origin.CAMERA;
            } else {
                Trace.w("Unsupported Video producer for saveMedia: " + videoProducer);
                return;
            }
            isLocalLocation = true;
        } else if (saveRemoteVideo) {
            bitmap = videoConsumerView.snapshot();
            origin[0] = remoteState.isPlayerEnabled() ? Origin.VIDEO : Origin.CAMERA;
            isLocalLocation = false;
        } else {
            // Nothing is sent or received. The bitmap stays null and the null check below returns.
            isLocalLocation = false;
        }

        // A recycled or zero-sized bitmap cannot be thumbnailed or saved.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return;
        }

        // Aspect ratio height over width; a 1280×720 frame gives 0.5625. showPictureToast uses it
        // to scale the thumbnail.
        final float ratio = (float) bitmapHeight / bitmapWidth;

        final Call call = this.call;
        // The location is taken from the side that produced the image: the local one for local
        // shares and video, the remote one for received content.
        final Location location = Location.parse(isLocalLocation ?
                CallParameters.getLastLocalLocation(call) :
                CallParameters.getLastRemoteLocation(call));
        // A missing location is stored as 0, 0, not left out.
        final double lat = location != null ? location.lat : 0;
        final double lon = location != null ? location.lng : 0;

        final Metadata metadata = Metadata.create(this.call, configuration, caseId, origin[0],
                usecase, savePicture, lat, lon);
        // A null Metadata stops the save before any sound or toast, so the user gets no false
        // confirmation.
        if (metadata == null) {
            return;
        }

        // MediaActionSound needs API 16 (Jelly Bean).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playShutterSound();
        }

        // The toast's thumbnail is made before the task starts. The task recycles the bitmap once
        // the save finishes, so reading it later would fail.
        showPictureToast(bitmap, ratio);

        // Recycles the bitmap once it has been saved
        new SaveMediaAndRecycleTask(
                getApplicationContext(),
                bitmap,
                metadata
        ).execute();
    }

    private void showPictureToast(Bitmap bitmap, float ratio) {
        // The thumbnail is 64 dp wide and its height follows the ratio. On a 3× density display
        // that is 192 px wide, and 108 px tall for a 0.5625 ratio.
        final int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics()));
        final int height = Math.round(width * ratio);
        final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        // The leading space is replaced by the image span. The two newlines put the saved message
        // under the thumbnail.
        final SpannableStringBuilder spannable = new SpannableStringBuilder(" \n\n").append(
                getText(R.string.universal_media_uploader_toast_saved));
        final ImageSpan imageSpan = new ImageSpan(this, thumbnail);
        spannable.setSpan(imageSpan, 0, 1, 1);
        final Toast toast = Toast.makeText(this, spannable, Toast.LENGTH_SHORT);
        // A text toast has no view to reach from target SDK 30 on, nor under Robolectric (getView() is null)
        final TextView messageView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (messageView != null) messageView.setGravity(Gravity.CENTER);
        // Centres the toast on screen. Text centring is applied only when the toast still exposes
        // its message view.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Static and created lazily, so every instance shares one sound. onDestroy releases and nulls
     * it.
     */
    private static MediaActionSound shutterSound;

    private static void playShutterSound() {
        if (shutterSound == null) {
            shutterSound = new MediaActionSound();
        }
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Runs on the peer's FOCUS command. It focuses only a started, unpaused built-in camera; other
     * producers ignore it.
     */
    private void onRequestAutoFocus() {
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (videoProducer instanceof MyVideoProducerCameraView) {
            final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
            if (cameraView.isStarted() && !cameraView.isPaused()) {
                cameraView.onRequestFocus();
            }
        }
    }

    private void switchCameraSource() {
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
        final CameraSource currentSource = cameraView.getSource();
        // A null or front source switches to BACK, and a back source switches to FRONT. A camera
        // that reports no source is therefore moved to the back.
        final CameraSource switchTo = currentSource != null && !currentSource.isFront() ?
                CameraSource.FRONT :
                CameraSource.BACK;
        switchCameraSource(switchTo);
    }

    private void switchCameraSource(CameraSource cameraSource) {
        if (cameraSource == null) {
            return;
        }
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
        final CameraSource currentSource = cameraView.getSource();
        // Only a change of side triggers setSource and a full updateAll. Asking for the side
        // already in use does nothing.
        if (currentSource == null || currentSource.isFront() != cameraSource.isFront()) {
            cameraView.setSource(cameraSource);
            updateAll();
        }
    }

    /**
     * Clears annotations on every active surface. With remote true, the video erase also sends
     * ERASE to the peer. A received ERASE calls this with false, so it is not sent back.
     */
    private void erase(boolean remote) {
        ScreenshareModule screenshareModule = call.screenshare();
        final boolean isReceivingShare = screenshareModule.isReceiving();
        final boolean isSendingShare = screenshareModule.isSending();
        VideoModule videoModule = call.video();
        final boolean isSendingVideo = videoModule.isSending();
        final boolean isReceivingVideo = videoModule.isReceiving();

        if (isReceivingShare) {
            // On a received share, a pointer at -1, -1 carrying the erase flag asks the sharer to
            // clear its drawing.
            screenshareModule.sendPointer(-1.0F, -1.0F, Flags.FLAG_ERASE);
        }
        // On a sent share, the local producer clears itself according to its type.
        if (isSendingShare) {
            final ScreenshareProducer screenshareProducer = screenshareModule.producer();
            if (screenshareProducer instanceof MyScreenshareProducerImageView) {
                ((MyScreenshareProducerImageView) screenshareProducer).erase();
            } else if (screenshareProducer instanceof MyScreenshareProducerWebView) {
                ((MyScreenshareProducerWebView) screenshareProducer).erase();
            } else if (screenshareProducer instanceof ScreenCastOverlay) {
                ((ScreenCastOverlay) screenshareProducer).erase();
            }
        }
        if (isSendingVideo || isReceivingVideo) {
            if (remote) {
                eraseVideoDrawingAndNotify();
            } else {
                eraseVideoDrawing();
            }
        }
    }

    /**
     * Only the built-in camera can take a snapshot. The picture comes back through
     * onCameraSnapshot and is shared as an image.
     */
    private void snapshot() {
        final VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        final VideoProducer videoProducer = videoModule.producer();
        if (videoProducer instanceof MyVideoProducerCameraView) {
            final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
            cameraView.requestSnapshot();
        } else if (videoProducer instanceof UvcProducer) {
            // Not implemented yet
        }
    }

    /**
     * Answers the peer's OCR command. The JSON payload's "agent" string is parsed as an int and
     * passed to the camera; {"agent":"3"} gives requestOcr(3). Any failure (no sending camera,
     * paused camera, bad JSON or a non-numeric agent) replies OCR_ERROR.
     */
    private void ocr(String payload) {
        VideoModule videoModule = call.video();
        VideoProducer videoProducer = videoModule.producer();
        if (!videoModule.isSending()
                || !(videoProducer instanceof MyVideoProducerCameraView)
                || ((MyVideoProducerCameraView) videoProducer).isPaused()) {
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payload);
            int agent = Integer.parseInt(jsonObject.getString("agent"));
            ((MyVideoProducerCameraView) videoProducer).requestOcr(agent);
        } catch (JSONException e) {
            DataChannelAction.OCR_ERROR.send(dc);
        } catch (NumberFormatException e) {
            DataChannelAction.OCR_ERROR.send(dc);
        }
    }

    /**
     * The collimator is drawn by the wrapper, and only over a sending built-in camera.
     */
    private void showCollimator(boolean show) {
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (!videoModule.isSending()
                || !(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        videoProducerCameraWrapper.showCollimator(show);
    }

    /**
     * Confirmation before hangup. Yes stops the service, which ends the call. No only dismisses
     * the dialog.
     */
    private void promptHangup() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.universal_call_hangup_confirm)
                .setIcon(R.drawable.universal_icon_call_hangup)
                .setPositiveButton(R.string.universal_call_hangup_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UniversalService.stop();
                    }
                })
                .setNegativeButton(R.string.universal_call_hangup_no, null)
                .show();
    }

    /**
     * Tells the peer that media is being selected before the dialog opens. The dialog's choices
     * return through onRequestPhoto, onRequestPicture, onRequestVideo or onShareDialogCancelled.
     */
    private void promptShare() {
        DataChannelAction.SELECTING_MEDIA.send(dc);
        ShareDialog.show(getFragmentManager());
    }

    /**
     * Handles the peer's request to change camera side. A different side needs the local user's
     * consent through ChangeCameraSourceDialog. The side already in use is confirmed at once with
     * SETTED_CAMERA_FRONT or SETTED_CAMERA_REAR.
     */
    private void requestSwitchCamera(CameraSource cameraSource) {
        if (cameraSource == null) {
            return;
        }
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (!(videoProducer instanceof MyVideoProducerCameraView)) {
            return;
        }
        final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
        final CameraSource currentSource = cameraView.getSource();
        if (currentSource == null || currentSource.isFront() != cameraSource.isFront()) {
            ChangeCameraSourceDialog.show(getFragmentManager(), cameraSource);
        } else {
            if (cameraSource.isFront()) {
                DataChannelAction.SETTED_CAMERA_FRONT.send(dc);
            } else {
                DataChannelAction.SETTED_CAMERA_REAR.send(dc);
            }
        }
    }

    /**
     * The dialog's answer. Only acceptance switches the camera, and refusal sends nothing back
     * from here.
     */
    @Override
    public void onRequestCameraSourceConfirmation(CameraSource cameraSource, boolean accept) {
        if (accept) {
            switchCameraSource(cameraSource);
        }
    }

    /**
     * Opens the system camera to take a photo for sharing. When this screen's own camera is
     * sending, it is released first and the method runs again 500 ms later.
     */
    @Override
    public void onRequestPhoto() {
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (videoModule.isSending() && videoProducer instanceof MyVideoProducerCameraView) {
            // Release the camera first, then retry once it is free
            videoProducerCameraWrapper.setVisibility(View.GONE);
            // After the release, the producer is no longer the camera view, so the delayed second
            // pass skips this branch and goes on to the intent.
            videoModule.releaseProducer();
            videoProducerCameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRequestPhoto();
                }
            }, 500);
            return;
        }
        // A null intent means no camera app is available, and the request ends without any reply
        // to the peer.
        final Intent intent = Util.createCameraIntent(this);
        if (intent == null) {
            return;
        }
        // The camera writes to the EXTRA_OUTPUT URI, which needs read and write grants. The result
        // intent does not carry the URI, so it is kept under PARAMETER_SCREENSHARE_URI for
        // onActivityResultCamera.
        final Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        UniversalFileProvider.grantReadWritePermission(this, intent, uri);
        DataChannelAction.SELECTING_PHOTO.send(dc);
        parameters.extras().putParcelable(PARAMETER_SCREENSHARE_URI, uri);
        CallParameters.setShareViewFinderDisplayed(call, true);
        startActivityForResult(intent, RequestCodes.SHARE_CAMERA_FILE);
    }

    @Override
    public void onRequestPicture() {
        // Gallery picker for an image. The peer is told SELECTING_PICTURE, and the chosen image
        // returns through SHARE_IMAGE_FILE.
        final Intent intent = Util.createPictureIntent(this);
        if (intent == null) {
            return;
        }
        DataChannelAction.SELECTING_PICTURE.send(dc);
        CallParameters.setSharePictureGalleryDisplayed(call, true);
        startActivityForResult(intent, RequestCodes.SHARE_IMAGE_FILE);
    }

    @Override
    public void onRequestVideo() {
        // Gallery picker for a video, returned through SHARE_VIDEO_FILE and loaded into the player
        // by onActivityResultVideo.
        final Intent intent = Util.createVideoIntent(this);
        if (intent == null) {
            return;
        }
        DataChannelAction.SELECTING_VIDEO.send(dc);
        CallParameters.setShareVideoGalleryDisplayed(call, true);
        startActivityForResult(intent, RequestCodes.SHARE_VIDEO_FILE);
    }

    @Override
    public void onShareDialogCancelled() {
        DataChannelAction.CANCELLED_MEDIA.send(dc);
    }

    /**
     * The local user's answer to the location dialog. It is reported to the peer, and acceptance
     * starts the location checks.
     */
    @Override
    public void onRequestLocationConfirmation(boolean accept) {
        if (accept) {
            DataChannelAction.LOCATION_POPUP_ACCEPT.send(dc);
            startLocationService();
        } else {
            DataChannelAction.LOCATION_POPUP_DENY.send(dc);
        }
    }

    /**
     * Runs three checks in order: Play services, location permission, then location settings. Each
     * blocked step tells the peer and asks the user. The permission result and the settings
     * resolution each call this method again, so the chain resumes where it stopped.
     * LocationService starts only once all three pass.
     */
    private void startLocationService() {
        if (!LocationService.checkGooglePlayServices(this)) {
            LocationService.recoverGooglePlayServices(this, RequestCodes.PLAY_SERVICES_ERROR);
            DataChannelAction.LOCATION_SERVICES_DENY.send();
        } else if (!LocationService.checkPermissions(this)) {
            DataChannelAction.LOCATION_SERVICES_ENTER.send(dc);
            LocationService.requestPermissions(this, RequestCodes.GRANT_GPS);
        } else {
            LocationService.checkSettings(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    LocationService.start(CallActivity.this);
                }
            }, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure is expected to be an ApiException. RESOLUTION_REQUIRED launches
                    // the system dialog that turns location on, and its result comes back under
                    // ENABLE_GPS.
                    final int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                final ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(CallActivity.this, RequestCodes.ENABLE_GPS);
                                DataChannelAction.LOCATION_SERVICES_ENTER.send(dc);
                                // Returning here skips the DENY below; the answer comes later
                                // through onActivityResultEnableGps.
                                return;
                            } catch (IntentSender.SendIntentException sie) {
                                // Falls through to LOCATION_SERVICES_DENY
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Trace.e("Location settings are inadequate and cannot be fixed here" +
                                    " (status=" + statusCode + ")");
                            break;
                    }
                    // Every other status code, or a resolution intent that cannot be sent, ends in
                    // DENY for the peer.
                    DataChannelAction.LOCATION_SERVICES_DENY.send(dc);
                }
            });
        }
    }

    /**
     * Acceptance opens the system overlay-permission page for this package. Its outcome is checked
     * in onActivityResultDrawOverlayPermission.
     */
    @Override
    public void onRequestOverlayPermissionConfirmation(boolean accept) {
        if (accept) {
            startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                    RequestCodes.OVERLAY_PERMISSION);
        } else {
            DataChannelAction.SCREENCAST_DENY.send(dc);
        }
    }

    @Event
    public void onGlobalStatusEvent(StatusEvent e) {
        switch (e.status()) {
            case IDLE:
            case DISCONNECTING:
                // Finishes only once, even if several status events arrive in a row.
                if (!isFinishing()) {
                    finish();
                }
                break;
            case NETWORK_LOST:
                // Shown for the NETWORK_LOST status; onResume also shows it when returning to a
                // lost network.
                NetworkLostDialog.show(getFragmentManager());
                break;
        }
    }

    @Event
    public void onCallStatusEvent(net.midanex.sdk.event.call.StatusEvent e) {
        // Any ended call closes the screen. Other call statuses are left to the media events.
        switch (e.status()) {
            case ENDED:
                finish();
                break;
        }
    }

    @Event
    public void onAudioEvent(AudioEvent e) {
        updateCallButtonBar();
    }

    @Event
    public void onAudioRouteEvent(AudioRouteEvent e) {
        // Speaker and headset changes are reported to the peer; other routes only refresh the bar.
        switch (e.route()) {
            case SPEAKER:
                DataChannelAction.CHANGED_SOUND_TO_SPEAKER.send(dc);
                break;
            case HEADSET:
                DataChannelAction.CHANGED_SOUND_TO_HEADSET.send(dc);
                break;
        }
        updateCallButtonBar();
    }

    @Event
    public void onVideoEvent(VideoEvent e) {
        // Once video has actually stopped, the pending-stop flag is cleared, so
        // updateVideoProducer trusts isSending again.
        if (!e.isSending()) {
            // Restart is over
            e.call().parameters().extras().remove(PARAMETER_VIDEO_STOP_PENDING);
        }
        updateAll();
        showAndHideSystemUi();
        // A video change may make a USB camera usable, so permission is requested again if needed.
        Util.requestUsbCameraIfNeeded(this);
    }

    @Event
    public void onLiveSightVideoProfileEvent(LiveSightVideoProfileEvent e) {
        // Applies a new video profile to the sending producer, built-in or USB; the player ignores
        // it.
        final VideoModule videoModule = call.video();
        final VideoProducer videoProducer = videoModule.producer();
        if (videoModule.isSending()) {
            if (videoProducer instanceof MyVideoProducerCameraView) {
                ((MyVideoProducerCameraView) videoProducer).setProfile(e.profile());
            } else if (videoProducer instanceof UvcProducer) {
                ((UvcProducer) videoProducer).setProfile(e.profile());
            }
        }
    }

    @Event
    public void onScreenshareEvent(ScreenshareEvent e) {
        updateAll();
        showAndHideSystemUi();
    }

    @Event
    public void onFloorEvent(FloorEvent e) {
        // Floor, participant and participant-list events can change who is shown, so only the
        // consumers are rebuilt.
        updateVideoConsumers();
    }

    @Event
    public void onParticipantEvent(ParticipantEvent e) {
        updateVideoConsumers();
    }

    @Event
    public void onParticipantsEvent(ParticipantsEvent e) {
        updateVideoConsumers();
    }

    @Event
    public void onRecordingEvent(RecordingEvent e) {
        updateCallButtonBar();
    }

    @Event
    public void onPropositionEvent(PropositionEvent e) {
        // Shared with onResume's pending-proposition path; both only open the dialog in the
        // CREATED state.
        handleProposition(e.proposition());
    }

    /**
     * A static nested class, so the running task holds the application context and no reference to
     * this activity. The bitmap it saves is recycled after the save completes.
     */
    private static class SaveMediaAndRecycleTask extends SaveMediaTask {
        private SaveMediaAndRecycleTask(Context context, Bitmap bitmap, Metadata metadata) {
            super(context, bitmap, metadata);
        }

        @Override
        protected void onPostExecute(Media media) {
            // super runs first, so the save has finished with the pixels before recycle frees
            // them.
            super.onPostExecute(media);
            bitmap.recycle();
        }
    }

    @Event
    public void onUniversalMessageReceivedEvent(final UniversalMessageReceivedEvent e) {
        // While the full messages dialog is open, the overlay gets nothing new.
        if (MessagesDialogFragment.isShown(getFragmentManager())) {
            // Do not interrupt the messaging fragment
            return;
        }
        // A hidden overlay is made visible first and the add is retried on its message queue,
        // after the view is visible. The retried call then takes the add path below.
        if (messagesOverlay.getVisibility() != View.VISIBLE) {
            messagesOverlay.setVisibility(View.VISIBLE);
            messagesOverlay.post(new Runnable() {
                @Override
                public void run() {
                    onUniversalMessageReceivedEvent(e);
                }
            });
            return;
        }

        // Adding a message can change the unread badge on the Messages button, hence the bar
        // refresh.
        messagesOverlayAdapter.onMessageAdded(e.message());
        updateCallButtonBar();
    }

    @Override
    public void onQuickActionPositive() {
        // Each quick action sends a canned reply through the messaging store and clears the unread
        // state.
        messaging.send(getString(R.string.universal_messages_quick_action_positive));
        messagesOverlayAdapter.onMessagesRead();
    }

    @Override
    public void onQuickActionNegative() {
        messaging.send(getString(R.string.universal_messages_quick_action_negative));
        messagesOverlayAdapter.onMessagesRead();
    }

    @Override
    public void onQuickActionReply() {
        messagesOverlayAdapter.onMessagesRead();
        MessagesDialogFragment.show(getFragmentManager());
    }

    @Override
    public void onMessageClick(Message.Incoming incoming, MessagesOverlayAdapter.MessageViewHolder holder) {
        messagesOverlayAdapter.onMessagesRead();
        MessagesDialogFragment.show(getFragmentManager());
    }

    @Override
    public boolean onMessageLongClick(Message.Incoming incoming, MessagesOverlayAdapter.MessageViewHolder holder) {
        Context applicationContext = getApplicationContext();
        com.lanmezo.universal.util.Util.copyToClipboard(applicationContext, incoming.content());
        Toast.makeText(applicationContext, R.string.universal_messages_copied_to_clipboard,
                Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Each camera state change clears drawings on both video views and tells the peer. Start, stop
     * and resume return orientation to the sensor.
     */
    @Override
    public void onCameraStart() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        Ui.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCameraStop() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        Ui.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onCameraPause() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        // A paused camera locks the current orientation, so rotating the device does not restart
        // the paused view.
        Ui.lockOrientation(this);
    }

    @Override
    public void onCameraResume() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        Ui.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The built-in camera's snapshot file is shared as an image screenshare in IMAGE_SNAPSHOT
     * mode, using the same path as a photo taken with the camera app.
     */
    @Override
    public void onCameraSnapshot(File file) {
        onActivityResultPicture(Uri.fromFile(file), ScreenshareProducerMode.IMAGE_SNAPSHOT);
    }

    /**
     * Showing the player bar also restarts the system-UI timer. Floating views are moved only when
     * the bars are actually visible.
     */
    @Override
    public void onPlayerBarShown() {
        showAndHideSystemUi();
        if (systemUiHelper.isShowing()) {
            updateFloatingContainers();
        }
    }

    /**
     * Each player state change clears drawings, refreshes the bar and reports the new state to the
     * peer.
     */
    @Override
    public void onPlayerStart() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        DataChannelAction.STARTED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerStop() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        DataChannelAction.STOPPED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerPause() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        DataChannelAction.PAUSED_PLAYER.send(dc);
    }

    @Override
    public void onPlayerResume() {
        eraseVideoDrawingAndNotify();
        updateCallButtonBar();
        DataChannelAction.RESUMED_PLAYER.send(dc);
    }

    /**
     * A seek changes the frame, so drawings are cleared. No player state is reported.
     */
    @Override
    public void onPlayerStartSeek() {
        eraseVideoDrawingAndNotify();
    }

    /**
     * Erases locally without telling the peer. It is used when the peer itself announced the
     * change (hold or player acknowledgements) or sent ERASE.
     */
    private void eraseVideoDrawing() {
        videoProducerCameraWrapper.erase();
        videoConsumerView.erase();
    }

    /**
     * ERASE is sent before the local erase, so the peer clears its copy of the same drawing.
     */
    private void eraseVideoDrawingAndNotify() {
        DataChannelAction.ERASE.send(dc);
        videoProducerCameraWrapper.erase();
        videoConsumerView.erase();
    }

    // --- DataChannelAction.inbandForward -----------------------------------------------------------------------------

    @Override
    public void onDataChannelInbandForward(DataChannelAction action, String payload) {
        switch (action) {
            default:
                break;
            case START_CAMERA:
                startStopCamera(true);
                break;
            case STOP_CAMERA:
                startStopCamera(false);
                break;
            case START_PICTURE:
                promptShare();
                break;
            case STOP_PICTURE:
                stopPicture();
                break;
            case SELECT_PHOTO:
                onRequestPhoto();
                break;
            case SELECT_PICTURE:
                onRequestPicture();
                break;
            case SELECT_VIDEO:
                onRequestVideo();
                break;
            case START_SCREENCAST:
                startScreencast();
                break;
            case STOP_SCREENCAST:
                stopScreencast();
                break;
            case POINTER:
            case DRAW:
            case DROP:
            case POINTER2:
            case DRAW2:
            case DROP2:
                receiveVideoAnnotation(action, payload);
                return;
            case ERASE:
                erase(false);
                return;
            case START_HOLD:
                startStopHold(true);
                break;
            case STARTED_HOLD:
                eraseVideoDrawing();
                break;
            case STOP_HOLD:
                startStopHold(false);
                break;
            case STOPPED_HOLD:
                eraseVideoDrawing();
                break;
            case START_LIGHT:
                startStopLight(true);
                break;
            case STOP_LIGHT:
                startStopLight(false);
                break;
            case START_SHARE:
                startShareWeb(payload);
                break;
            case STOP_SHARE:
                stopShareWeb();
                break;
            case ZOOM_CAMERA:
                zoomCamera(payload);
                break;
            case ZOOMED_CAMERA:
                zoomedCamera();
                break;
            case SET_CAMERA_FRONT:
                requestSwitchCamera(CameraSource.FRONT);
                break;
            case SET_CAMERA_REAR:
                requestSwitchCamera(CameraSource.BACK);
                break;
            case START_LOCATION:
                // The request is cleared first, so onResume does not open the same location dialog
                // a second time.
                CallParameters.removePendingLocationRequest(call);
                LocationDialog.show(getFragmentManager());
                break;
            case START_SNAPSHOT:
                // Start and stop snapshot are only acknowledged; the capture itself is the
                // separate SNAPSHOT action.
                DataChannelAction.STARTED_SNAPSHOT.send(dc);
                break;
            case SNAPSHOT:
                snapshot();
                break;
            case STOP_SNAPSHOT:
                DataChannelAction.STOPPED_SNAPSHOT.send(dc);
                break;
            case START_COLLIMATOR:
                showCollimator(true);
                break;
            case STOP_COLLIMATOR:
                showCollimator(false);
                break;
            case OCR:
                ocr(payload);
                break;
            case RESUME_PLAYER:
                resumePlayer();
                break;
            case RESUMED_PLAYER:
                eraseVideoDrawing();
                break;
            case PAUSE_PLAYER:
                pausePlayer();
                break;
            case PAUSED_PLAYER:
                eraseVideoDrawing();
                break;
            case SEEK_PLAYER:
                seekPlayer(payload);
                return;
            case STOP_PLAYER:
                stopPlayer();
                break;
            case FOCUS:
                onRequestAutoFocus();
                break;
        }
        updateCallButtonBar();
    }

    private void receiveVideoAnnotation(DataChannelAction action, String payload) {
        // Payloads shorter than 8 characters are dropped. Malformed hex fields below throw
        // NumberFormatException, which is logged instead of thrown.
        if (payload == null || payload.length() < 8) {
            return;
        }
        try {
            if (call.isConference()) {
                parseVideoAnnotationConference(action, payload);
            } else {
                parseVideoAnnotationCall(action, payload);
            }
        } catch (NumberFormatException e) {
            Trace.e(e);
        }
    }

    /**
     * Routes a conference annotation by payload length. Under 11 characters, it goes to the local
     * producer. With 11 to 13 characters, an attendee draws on the active speaker's view, and any
     * other role on the local producer. With 14 or more, characters 12–13 are read as a hex
     * participant id: the local producer if it is this participant, otherwise that participant's
     * consumer view.
     */
    private void parseVideoAnnotationConference(DataChannelAction action, String payload) {
        final int payloadLength = payload.length();
        final boolean hasVideoConsumerParticipantId = payloadLength >= 11;
        final boolean hasProducerParticipantId = payloadLength >= 14;
        int videoConsumerParticipantId = 0;
        int producerParticipantId = 0;
        if (hasVideoConsumerParticipantId) {
            // Characters 9–10 and 12–13 are two-digit hex ids; for example "0A" gives 10.
            videoConsumerParticipantId = Integer.valueOf(payload.substring(9, 11), 16);
            if (hasProducerParticipantId) {
                producerParticipantId = Integer.valueOf(payload.substring(12, 14), 16);
            }
        }

        if (!hasVideoConsumerParticipantId) {
            // Local mono on producer webcam
            videoProducerCameraWrapper.onPointerEvent(action, payload, true);
        } else {
            final ConferenceModule conferenceModule = call.conference();
            final Participant myParticipant = conferenceModule.myself();
            final Participant videoConsumerParticipant = conferenceModule.participant(videoConsumerParticipantId);
            final boolean videoConsumerParticipantIsAdmin = videoConsumerParticipant == null ? false : videoConsumerParticipant.isAdmin();
            if (!hasProducerParticipantId) {
                if (configuration.role() == Input.Role.ATTENDEE) {
                    final Participant activeSpeaker = conferenceModule.activeSpeaker();
                    final VideoConsumer videoConsumer = activeSpeaker == null ? null : activeSpeaker.videoConsumer();
                    if (videoConsumer instanceof MyVideoConsumerView) {
                        ((MyVideoConsumerView) videoConsumer).onPointerEvent(action, payload, true);
                    }
                } else {
                    videoProducerCameraWrapper.onPointerEvent(action, payload, true);
                }
            } else if (producerParticipantId == myParticipant.id()) {
                // Local participant produces the video camera
                videoProducerCameraWrapper.onPointerEvent(action, payload, true);
            } else {
                final Participant producerParticipant = conferenceModule.participant(producerParticipantId);
                final VideoConsumer videoConsumer = producerParticipant == null ? null : producerParticipant.videoConsumer();
                // A producer whose view is not one of this screen's consumer views, or who is
                // unknown, gets no annotation.
                if (videoConsumer instanceof MyVideoConsumerView) {
                    // Dual on the camera stream of this participant
                    ((MyVideoConsumerView) videoConsumer).onPointerEvent(action, payload, true);
                }
            }
        }
    }

    /**
     * Routes a one-to-one annotation. With 14 or more characters, a hex value of 1 in characters
     * 12–13 targets the outgoing video and any other value targets the remote video. Shorter
     * payloads target the outgoing video. For example "01" goes to the producer wrapper and "02"
     * to the consumer view.
     */
    private void parseVideoAnnotationCall(DataChannelAction action, String payload) {
        if (payload.length() >= 14 && Integer.valueOf(payload.substring(12, 14), 16) == 1) {
            videoProducerCameraWrapper.onPointerEvent(action, payload, true);
        } else if (payload.length() >= 14) {
            videoConsumerView.onPointerEvent(action, payload, true);
        } else {
            videoProducerCameraWrapper.onPointerEvent(action, payload, true);
        }
    }

    /**
     * Stop-all-sharing button. A playing video is stopped first and nothing else. Without a
     * running screenshare, only the views are refreshed. Otherwise the current mode and its stored
     * URI or URL are cleared before resumePendingScreenshareOrStop decides whether anything
     * remains.
     */
    private void stopGlobalShare() {
        final Bundle bundle = parameters.extras();
        final VideoModule videoModule = call.video();
        if (videoModule.isSending() && videoModule.producer() instanceof MyVideoProducerPlayerView) {
            stopPlayer();
            return;
        }
        final ScreenshareModule screenshareModule = call.screenshare();
        final boolean screenshareSending = screenshareModule.isSending();
        if (!screenshareSending) {
            updateAll();
            return;
        }
        ScreenshareProducerMode mode = (ScreenshareProducerMode) bundle.getSerializable(CallActivity.PARAMETER_SCREENSHARE_MODE);
        if (mode != null && mode != ScreenshareProducerMode.INVALID) {
            // The mode is removed before the switch. An image case keeps any stored URL, so a web
            // page shared beneath the image resumes afterwards.
            bundle.remove(CallActivity.PARAMETER_SCREENSHARE_MODE);
            switch (mode) {
                default:
                    break;
                case IMAGE_GALLERY:
                case IMAGE_CAMERA:
                case IMAGE_SNAPSHOT:
                    screenshareProducerImageView.unloadUri();
                    bundle.remove(CallActivity.PARAMETER_SCREENSHARE_URI);
                    break;
                case WEB:
                    screenshareProducerWebView.unloadUrl();
                    bundle.remove(CallActivity.PARAMETER_SCREENSHARE_URL);
                    break;
                case SCREEN:
                    ScreenCastOverlay.unload(this);
                    break;
            }
            resumePendingScreenshareOrStop();
        }
    }

    /**
     * Stops a shared web page only when the web view is the running producer and the mode is WEB.
     * In any other state it just acknowledges with STOPPED_SHARE, so the peer's view of the state
     * matches.
     */
    private void stopShareWeb() {
        final ScreenshareModule screenshareModule = call.screenshare();
        final ScreenshareProducer screenshareProducer = screenshareModule.producer();
        final boolean screenshareIsSending = screenshareModule.isSending();
        final Bundle bundle = parameters.extras();
        final ScreenshareProducerMode mode = (ScreenshareProducerMode)
                bundle.getSerializable(PARAMETER_SCREENSHARE_MODE);

        if (screenshareIsSending && screenshareProducer instanceof MyScreenshareProducerWebView
                && mode == ScreenshareProducerMode.WEB) {
            final MyScreenshareProducerWebView webView = (MyScreenshareProducerWebView) screenshareProducer;
            webView.unloadUrl();
            bundle.remove(PARAMETER_SCREENSHARE_URL);
            bundle.remove(PARAMETER_SCREENSHARE_MODE);
            resumePendingScreenshareOrStop();
        } else {
            DataChannelAction.STOPPED_SHARE.send(dc);
        }
    }

    /**
     * Loads the peer-supplied URL into the web view and records mode and URL. An empty URL or a
     * share being received is ignored. An idle module is started, and the resulting event attaches
     * the view. A running share is switched to the page at once and acknowledged.
     */
    private void startShareWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ScreenshareModule screenshareModule = call.screenshare();
        final boolean screenshareIsSending = screenshareModule.isSending();
        final boolean isReceiving = screenshareModule.isReceiving();
        if (isReceiving) {
            return;
        }
        screenshareProducerWebView.loadUrl(url);
        parameters.extras().putSerializable(PARAMETER_SCREENSHARE_MODE, ScreenshareProducerMode.WEB);
        parameters.extras().putString(PARAMETER_SCREENSHARE_URL, url);

        if (!screenshareIsSending) {
            screenshareModule.start();
        } else {
            DataChannelAction.STARTED_SHARE.send(dc);
            updateAll();
        }
    }

    /**
     * Stops a shared image only when the image view is producing in an image mode. Otherwise it
     * acknowledges with STOPPED_PICTURE. The mode is left in place, and
     * resumePendingScreenshareOrStop overwrites or removes it.
     */
    private void stopPicture() {
        final ScreenshareModule screenshareModule = call.screenshare();
        final ScreenshareProducer screenshareProducer = screenshareModule.producer();
        final boolean screenshareIsSending = screenshareModule.isSending();
        final Bundle bundle = parameters.extras();
        final ScreenshareProducerMode mode = (ScreenshareProducerMode)
                bundle.getSerializable(PARAMETER_SCREENSHARE_MODE);

        if (screenshareIsSending && screenshareProducer instanceof MyScreenshareProducerImageView
                && ScreenshareProducerMode.isImage(mode)) {
            final MyScreenshareProducerImageView imageView = (MyScreenshareProducerImageView) screenshareProducer;
            imageView.unloadUri();
            bundle.remove(PARAMETER_SCREENSHARE_URI);
            resumePendingScreenshareOrStop();
        } else {
            DataChannelAction.STOPPED_PICTURE.send(dc);
        }
    }

    /**
     * Decides what follows a stopped image, web page or screencast. A URL still stored means the
     * web page resumes in WEB mode and the screenshare keeps running. Otherwise the mode is
     * cleared and the screenshare stops. If a picture had stopped the video, a restart is also
     * arranged.
     */
    private void resumePendingScreenshareOrStop() {
        final ScreenshareModule screenshareModule = call.screenshare();
        final Bundle screenshareParameters = call.parameters().extras();
        final String url = screenshareParameters.getString(PARAMETER_SCREENSHARE_URL);
        if (!TextUtils.isEmpty(url)) {
            screenshareParameters.putSerializable(PARAMETER_SCREENSHARE_MODE, ScreenshareProducerMode.WEB);
        } else {
            screenshareParameters.remove(PARAMETER_SCREENSHARE_MODE);
            final boolean restartVideo = screenshareParameters.getBoolean(PARAMETER_RESTART_VIDEO_AFTER_PICTURE, false);
            // The restart flag is removed before use, so it acts once. A restart is arranged only
            // when video is not already sending.
            if (restartVideo) {
                screenshareParameters.remove(PARAMETER_RESTART_VIDEO_AFTER_PICTURE);
                if (!call.video().isSending()) {
                    // Restart the video once the screenshare has stopped
                    Rtcc.instance().bus().register(new DelayedStopShareRestartVideo(call));
                }
            }
            screenshareModule.stop();
        }
        updateAll();
    }

    /**
     * Starts a full-screen capture share, which needs API 21 for MediaProjection; older devices
     * reply SCREENCAST_DENY. It is ignored while a share is received. Overlay permission comes
     * first, through OverlayPermissionDialog. After that, the system capture consent returns
     * through MEDIA_PROJECTION to startScreencast(int, Intent).
     */
    private void startScreencast() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DataChannelAction.SCREENCAST_DENY.send(dc);
            return;
        }
        final ScreenshareModule screenshareModule = call.screenshare();
        final boolean screenshareIsReceiving = screenshareModule.isReceiving();
        if (screenshareIsReceiving) {
            return;
        }
        DataChannelAction.SCREENCAST_ENTER.send(dc);
        if (Util.canDrawOverlays(this)) {
            final MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            final Intent intent = manager.createScreenCaptureIntent();
            startActivityForResult(intent, RequestCodes.MEDIA_PROJECTION);
        } else {
            OverlayPermissionDialog.show(getFragmentManager());
        }
    }

    /**
     * Unloads the screencast only when a ScreenCastOverlay is the running producer in SCREEN mode.
     * Otherwise it acknowledges with STOPPED_SCREENCAST, which is also the answer below API 21.
     */
    private void stopScreencast() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DataChannelAction.STOPPED_SCREENCAST.send(dc);
            return;
        }
        final ScreenshareModule screenshareModule = call.screenshare();
        final ScreenshareProducer screenshareProducer = screenshareModule.producer();
        final boolean screenshareIsSending = screenshareModule.isSending();
        final Bundle bundle = parameters.extras();
        final ScreenshareProducerMode mode = (ScreenshareProducerMode)
                bundle.getSerializable(PARAMETER_SCREENSHARE_MODE);

        if (screenshareIsSending && screenshareProducer instanceof ScreenCastOverlay
                && mode == ScreenshareProducerMode.SCREEN) {
            ScreenCastOverlay.unload(this);
            bundle.remove(PARAMETER_SCREENSHARE_MODE);
            resumePendingScreenshareOrStop();
        } else {
            DataChannelAction.STOPPED_SCREENCAST.send(dc);
        }
    }

    /**
     * Runs after the user grants capture. The mode becomes SCREEN either way. The overlay is
     * loaded with the projection result and the screenshare started only when nothing is being
     * sent. Otherwise updateAll hides the other producer views.
     */
    private void startScreencast(int resultCode, Intent data) {
        final ScreenshareModule screenshareModule = call.screenshare();
        final boolean screenshareIsReceiving = screenshareModule.isReceiving();
        if (screenshareIsReceiving) {
            return;
        }
        final boolean screenshareIsSending = screenshareModule.isSending();
        parameters.extras().putSerializable(PARAMETER_SCREENSHARE_MODE, ScreenshareProducerMode.SCREEN);

        if (!screenshareIsSending) {
            ScreenCastOverlay.load(this, resultCode, data, call.screenshare(), configuration);
            screenshareModule.start();
        } else {
            updateAll();
        }
    }

    /**
     * Starts or stops local video as asked. When video is already in the requested state, it
     * acknowledges with STARTED_CAMERA or STOPPED_CAMERA instead of calling the SDK.
     */
    private void startStopCamera(boolean start) {
        final VideoModule videoModule = call.video();
        final boolean isSending = videoModule.isSending();
        if (start) {
            if (!isSending) {
                videoModule.start();
            } else {
                DataChannelAction.STARTED_CAMERA.send(dc);
            }
        } else {
            if (isSending) {
                final VideoProducer videoProducer = videoModule.producer();
                // Zoom is reset before stopping, on both the built-in camera and a USB camera.
                if (videoProducer instanceof MyVideoProducerCameraView) {
                    ((MyVideoProducerCameraView) videoProducer).resetZoom();
                } else if (videoProducer instanceof UvcProducer) {
                    ((UvcProducer) videoProducer).resetZoom();
                }
                videoModule.stop();
            } else {
                DataChannelAction.STOPPED_CAMERA.send(dc);
            }
        }
    }

    private void startStopLight(boolean start) {
        final VideoModule videoModule = call.video();
        if (videoModule.isSending()) {
            final VideoProducer videoProducer = videoModule.producer();
            // The light works only on the built-in camera while sending. Each change is
            // acknowledged to the peer with STARTED_LIGHT or STOPPED_LIGHT.
            if (videoProducer instanceof MyVideoProducerCameraView) {
                ((MyVideoProducerCameraView) videoProducer).setFlashEnabled(start);
                (start ? DataChannelAction.STARTED_LIGHT : DataChannelAction.STOPPED_LIGHT).send(dc);
            }
        }
    }

    /**
     * Pauses or resumes the producer as asked. When it is already in the requested state, it
     * acknowledges with STARTED_HOLD or STOPPED_HOLD. Producers that are not MyVideoProducer are
     * left alone.
     */
    private void startStopHold(boolean start) {
        VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        VideoProducer videoProducer = videoModule.producer();
        MyVideoProducer myVideoProducer = videoProducer instanceof MyVideoProducer ? (MyVideoProducer) videoProducer : null;
        if (myVideoProducer == null) {
            return;
        }
        boolean isPaused = myVideoProducer.isPaused();
        if (start) {
            if (!isPaused) {
                myVideoProducer.pause();
            } else {
                DataChannelAction.STARTED_HOLD.send(dc);
            }
        } else {
            if (isPaused) {
                myVideoProducer.resume();
            } else {
                DataChannelAction.STOPPED_HOLD.send(dc);
            }
        }
    }

    /**
     * The peer's zoom acknowledgement only updates the remote video view, and only while video is
     * received.
     */
    private void zoomedCamera() {
        if (call.video().isReceiving()) {
            videoConsumerView.updateCameraZoom();
        }
    }

    /**
     * Accepts exactly four hex characters; "0032" parses to 50 before ViewUtils converts it to a
     * float percentage. Bad hex is logged and ignored.
     */
    private void zoomCamera(String zoomHexa) {
        if (zoomHexa == null || zoomHexa.length() != 4) {
            return;
        }
        final int zoomInt;
        try {
            zoomInt = Integer.valueOf(zoomHexa, 16);
        } catch (NumberFormatException e) {
            Trace.e(e);
            return;
        }
        float zoom = ViewUtils.intPercentToFloatPercent(zoomInt);
        zoomCamera(zoom);
    }

    private void zoomCamera(float zoom) {
        final VideoModule videoModule = call.video();
        if (!videoModule.isSending()) {
            return;
        }
        final VideoProducer videoProducer = getVideoProducer();
        if (videoProducer instanceof MyVideoProducerCameraView) {
            final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView) videoProducer;
            // A paused camera, or one without zoom support, ignores the request.
            if (cameraView.isPaused() || !cameraView.isZoomAvailable()) {
                return;
            }
            cameraView.setZoom(zoom);
        } else if (videoProducer instanceof UvcProducer) {
            // Not implemented yet
        }
    }

    /**
     * The payload is a decimal integer passed to seekToRelative; non-numeric input is logged and
     * ignored. The player bar is shown so the local user sees the jump.
     */
    private void seekPlayer(String percentRelative) {
        if (TextUtils.isEmpty(percentRelative)) {
            return;
        }
        final int percent;
        try {
            percent = Integer.parseInt(percentRelative);
        } catch (NumberFormatException e) {
            Trace.e(e);
            return;
        }
        final VideoModule video = call.video();
        if (!video.isSending()) {
            return;
        }
        final VideoProducer videoProducer = getVideoProducer();
        if (!(videoProducer instanceof MyVideoProducerPlayerView)) {
            return;
        }
        final MyVideoProducerPlayerView playerView = (MyVideoProducerPlayerView) videoProducer;
        playerView.seekToRelative(percent);
        playerView.showBar();
    }

    /**
     * Clears the stored URI, seek and pause keys, so the following updateAll falls back to the
     * camera or USB camera. Video keeps sending.
     */
    private void stopPlayer() {
        if (!call.video().isSending()) {
            return;
        }
        final VideoProducer videoProducer = getVideoProducer();
        if (!(videoProducer instanceof MyVideoProducerPlayerView)) {
            return;
        }
        final Bundle bundle = parameters.extras();
        bundle.remove(PARAMETER_VIDEO_URI);
        bundle.remove(PARAMETER_VIDEO_URI_SEEK);
        bundle.remove(PARAMETER_VIDEO_URI_PAUSED);
        final MyVideoProducerPlayerView playerView = (MyVideoProducerPlayerView) videoProducer;
        playerView.unloadUri();
        updateAll();
    }

    private void pausePlayer() {
        if (!call.video().isSending()) {
            return;
        }
        final VideoProducer videoProducer = getVideoProducer();
        if (!(videoProducer instanceof MyVideoProducerPlayerView)) {
            return;
        }
        final MyVideoProducerPlayerView playerView = (MyVideoProducerPlayerView) videoProducer;
        playerView.pause();
    }

    private void resumePlayer() {
        if (!call.video().isSending()) {
            return;
        }
        final VideoProducer videoProducer = getVideoProducer();
        if (!(videoProducer instanceof MyVideoProducerPlayerView)) {
            return;
        }
        final MyVideoProducerPlayerView playerView = (MyVideoProducerPlayerView) videoProducer;
        playerView.resume();
    }

    /**
     * Short form of call.video().producer(), used by the zoom and player helpers.
     */
    private VideoProducer getVideoProducer() {
        return call.video().producer();
    }

    /**
     * Keys in the call parameters' extras Bundle, shared with other classes of the call. They
     * outlive this activity, so a recreated instance sees the same share state.
     */
    public static final String PARAMETER_SCREENSHARE_MODE = "SCREENSHARE_MODE";
    public static final String PARAMETER_SCREENSHARE_URI = "SCREENSHARE_URI";
    public static final String PARAMETER_SCREENSHARE_URL = "SCREENSHARE_URL";
    public static final String PARAMETER_RESTART_VIDEO_AFTER_PICTURE = "RESTART_VIDEO_AFTER_PICTURE";
    /**
     * Set just before the video is stopped for a picture, and cleared by onVideoEvent once sending
     * has stopped.
     */
    public static final String PARAMETER_VIDEO_STOP_PENDING = "RESTART_IGNORE_VIDEO_PRODUCER";
    public static final String PARAMETER_VIDEO_URI = "VIDEO_URI";
    public static final String PARAMETER_VIDEO_URI_SEEK = "VIDEO_URI_SEEK";
    public static final String PARAMETER_VIDEO_URI_PAUSED = "VIDEO_URI_PAUSED";

    /**
     * Which screenshare producer is active. INVALID lets switches run when no mode is stored.
     */
    public enum ScreenshareProducerMode {
        INVALID, IMAGE_GALLERY, IMAGE_CAMERA, IMAGE_SNAPSHOT, WEB, SCREEN;

        /**
         * True for the three image modes, which all share through the image view; null gives
         * false.
         */
        static boolean isImage(ScreenshareProducerMode mode) {
            return mode == IMAGE_GALLERY || mode == IMAGE_CAMERA || mode == IMAGE_SNAPSHOT;
        }

        static boolean isWeb(ScreenshareProducerMode mode) {
            return mode == WEB;
        }

        static boolean isScreen(ScreenshareProducerMode mode) {
            return mode == SCREEN;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults. On success the location
        // chain reruns and goes on to the settings check.
        if (requestCode == RequestCodes.GRANT_GPS) {
            if (LocationService.checkPermissions(this)) {
                DataChannelAction.LOCATION_SERVICES_ACCEPT.send(dc);
                startLocationService();
            } else {
                Trace.e(Manifest.permission.ACCESS_FINE_LOCATION + " denied!");
                DataChannelAction.LOCATION_SERVICES_DENY.send(dc);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code. PLAY_SERVICES_ERROR and GRANT_GPS have no case here, so
        // those results are ignored in this method.
        switch (requestCode) {
            case RequestCodes.SHARE_CAMERA_FILE:
                onActivityResultCamera(resultCode, data);
                break;
            case RequestCodes.SHARE_IMAGE_FILE:
                onActivityResultImage(resultCode, data);
                break;
            case RequestCodes.SHARE_VIDEO_FILE:
                onActivityResultVideo(resultCode, data);
                break;
            case RequestCodes.ENABLE_GPS:
                onActivityResultEnableGps(resultCode);
                break;
            case RequestCodes.MEDIA_PROJECTION:
                onActivityResultMediaProjection(resultCode, data);
                break;
            case RequestCodes.OVERLAY_PERMISSION:
                onActivityResultDrawOverlayPermission();
                break;
        }
    }

    /**
     * The camera app's result. The peer is told whether a photo was taken. A cancel unloads the
     * image and lets resumePendingScreenshareOrStop restore a web share or stop. A success shares
     * the URI saved by onRequestPhoto.
     */
    private void onActivityResultCamera(int resultCode, Intent data) {
        DataChannelAction action = resultCode == RESULT_OK ?
                DataChannelAction.SELECTED_PHOTO :
                DataChannelAction.CANCELLED_PHOTO;
        action.send(dc);
        CallParameters.setShareViewFinderDisplayed(call, false);
        final Bundle bundle = parameters.extras();
        if (resultCode != RESULT_OK) {
            screenshareProducerImageView.unloadUri();
            bundle.remove(CallActivity.PARAMETER_SCREENSHARE_URI);
            resumePendingScreenshareOrStop();
        } else {
            Uri uri = bundle.getParcelable(CallActivity.PARAMETER_SCREENSHARE_URI);
            onActivityResultPicture(uri, ScreenshareProducerMode.IMAGE_CAMERA);
            // The camera app's access is revoked once the image view holds the URI.
            UniversalFileProvider.revokeReadWritePermission(this, uri);
        }
    }

    /**
     * Common path for camera, gallery and snapshot images. It is ignored for a null URI or while a
     * share is received. The image is loaded, and mode and URI are stored. Local video may be
     * stopped first, and the screenshare is started or switched to the image view.
     */
    private void onActivityResultPicture(Uri uri, ScreenshareProducerMode mode) {
        if (uri == null) {
            return;
        }
        ScreenshareModule screenshareModule = call.screenshare();
        final boolean screenshareIsReceiving = screenshareModule.isReceiving();
        if (screenshareIsReceiving) {
            return;
        }

        final Bundle bundle = parameters.extras();
        screenshareProducerImageView.loadUri(uri, true);
        bundle.putSerializable(PARAMETER_SCREENSHARE_MODE, mode);
        bundle.putParcelable(PARAMETER_SCREENSHARE_URI, uri);

        // When the configuration disallows video during a picture, video is stopped with a restart
        // flag. The stop-pending flag is set before stop(), so events raised by the stop do not
        // reattach the camera.
        if (!configuration.videoOutWhilePictureOrDefault()) {
            final VideoModule videoModule = call.video();
            if (videoModule.isSending()) {
                bundle.putBoolean(PARAMETER_RESTART_VIDEO_AFTER_PICTURE, true);
                videoModule.releaseProducer();
                bundle.putBoolean(PARAMETER_VIDEO_STOP_PENDING, true);
                videoModule.stop();
            }
        }

        // A fresh start first releases any previous producer. A running share only needs updateAll
        // to bind the image view.
        if (!screenshareModule.isSending()) {
            screenshareModule.releaseProducer();
            screenshareModule.start();
        } else {
            updateAll();
        }
    }

    private void onActivityResultImage(int resultCode, Intent data) {
        DataChannelAction action = resultCode == RESULT_OK ?
                DataChannelAction.SELECTED_PICTURE :
                DataChannelAction.CANCELLED_PICTURE;
        action.send(dc);
        CallParameters.setSharePictureGalleryDisplayed(call, false);
        // A cancel only informs the peer. A null URI from the picker is rejected later by
        // onActivityResultPicture.
        if (resultCode != RESULT_OK) {
            return;
        }
        final Uri uri = data.getData();
        onActivityResultPicture(uri, ScreenshareProducerMode.IMAGE_GALLERY);
    }

    private void onActivityResultVideo(int resultCode, Intent data) {
        DataChannelAction action = resultCode == RESULT_OK ?
                DataChannelAction.SELECTED_VIDEO :
                DataChannelAction.CANCELLED_VIDEO;
        action.send(dc);
        CallParameters.setShareVideoGalleryDisplayed(call, false);
        if (resultCode != RESULT_OK) {
            return;
        }
        final Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        final Bundle bundle = parameters.extras();
        // Old seek and pause values are cleared and the player reset, so a newly chosen video
        // starts from the beginning.
        bundle.remove(CallActivity.PARAMETER_VIDEO_URI_PAUSED);
        bundle.remove(CallActivity.PARAMETER_VIDEO_URI_SEEK);
        videoProducerPlayerView.resetState();
        videoProducerPlayerView.loadUri(uri);
        bundle.putParcelable(CallActivity.PARAMETER_VIDEO_URI, uri);
        final VideoModule video = call.video();
        // Idle video is started, and the resulting event attaches the player. Running video is
        // switched to the player by updateAll, which sees the stored URI.
        if (!video.isSending()) {
            video.releaseProducer();
            video.start();
        } else {
            updateAll();
        }
    }

    private void onActivityResultEnableGps(int resultCode) {
        // Only OK and CANCELED are answered; OK resumes the location chain, which goes on to start
        // the service.
        switch (resultCode) {
            case RESULT_OK:
                DataChannelAction.LOCATION_SERVICES_ACCEPT.send(dc);
                startLocationService();
                break;
            case RESULT_CANCELED:
                DataChannelAction.LOCATION_SERVICES_DENY.send(dc);
                break;
        }
    }

    private void onActivityResultMediaProjection(int resultCode, Intent data) {
        // Consent passes the projection result on to startScreencast; any other code besides
        // CANCELED is ignored.
        if (resultCode == RESULT_OK) {
            DataChannelAction.SCREENCAST_ACCEPT.send(dc);
            startScreencast(resultCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            DataChannelAction.SCREENCAST_DENY.send(dc);
        }
    }

    private void onActivityResultDrawOverlayPermission() {
        // The permission is checked again instead of using the result code, then startScreencast
        // starts again from the top.
        if (Util.canDrawOverlays(this)) {
            startScreencast();
        } else {
            DataChannelAction.SCREENCAST_DENY.send(dc);
        }
    }

    @Override
    public void onDeviceAttached(Device device) {
        Log.d("CallActivity", "onDeviceAttached() called with: device = [" + device + "]");
        // A newly attached device needs a permission request before updateVideoProducer can select
        // it.
        Util.requestUsbCameraIfNeeded(this);
    }

    @Override
    public void onDeviceDetached(Device device) {
        // Rebinding is posted to the UI handler, so updateAll runs on the main thread.
        Universal.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                updateAll();
            }
        });
    }

    @Override
    public void onDevicePermissionGranted(Device device) {
        Log.d("CallActivity", "onDevicePermissionGranted() called with: device = [" + device + "]");
        Universal.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                updateAll();
            }
        });
    }

    @Override
    public void onDevicePermissionDenied(Device device) {
        // Nothing for now
    }

    /**
     * Only CREATED propositions open the dialog; other states are ignored.
     */
    private void handleProposition(Proposition proposition) {
        if (proposition.is(Proposition.State.CREATED)) {
            PropositionDialogFragment.show(getFragmentManager(), proposition);
        }
    }

    @Override
    public void onPropositionDialogShown() {
        Trace.d("onPropositionDialogShown()");
        // Orientation is locked while the dialog is shown and returned to the sensor when it is
        // dismissed.
        Ui.lockOrientation(this);
    }

    @Override
    public void onPropositionDialogDismissed() {
        Trace.d("onPropositionDialogDismissed()");
        Ui.requestOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * True when the service has no configuration, the SDK is idle or disconnecting, or the given
     * call is null or ended. onCreate, onStart and onForeground all use it to decide whether to
     * close the screen.
     */
    private boolean shouldFinish(Call call) {
        Configuration configuration = UniversalService.getConfiguration();
        if (configuration == null) {
            return true;
        }
        final Rtcc.Status rtccStatus = Rtcc.instance().status();
        return rtccStatus == Rtcc.Status.DISCONNECTING || rtccStatus == Rtcc.Status.IDLE
                || call == null || call.status() == Call.Status.ENDED;
    }

    /**
     * Drives the no-media label and stops the system UI from auto-hiding. It is false when the
     * call is missing or not active, or when a hangup was requested.
     */
    private boolean noMediaStream() {
        boolean noMediaStream = false;
        if (call != null && call.status() == Call.Status.ACTIVE) {
            VideoModule videoModule = call.video();
            ScreenshareModule screenshareModule = call.screenshare();
            if (!videoModule.isSending()
                    && !videoModule.isReceiving()
                    && !screenshareModule.isSending()
                    && !screenshareModule.isReceiving()
                    && !Util.hasRequestHangup(call)) {
                noMediaStream = true;
            }
        }
        return noMediaStream;
    }
}
