/*
 * Builds a one-time snapshot of the current call, the local participant, the configuration, the
 * device and the app, and turns it into JSON with Gson. create takes the context and call from the
 * Rtcc singleton and the configuration from UniversalService, then has each nested class build its
 * own part. JSON keys come from the SerializedName annotations, not from the Java field names. The
 * call-dependent parts are null when there is no call. Gson's default settings leave null fields
 * out, so those keys are simply absent from the output.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.service.UniversalService;
import com.lanmezo.universal.internal.util.CallParameters;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerPlayerView;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.util.Util;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.view.ScreenshareProducerView;

public class State {

    private static final Gson   GSON =  new Gson();

    @SerializedName("id") final int id;
    @SerializedName("role") final String role;
    @SerializedName("usecase") final int usecaseId;
    @SerializedName("product") final int productId;
    @SerializedName("camera") final State.Camera camera;
    @SerializedName("micro") final State.Micro micro;
    @SerializedName("player") final State.Player player;
    @SerializedName("share") final State.Share share;
    @SerializedName("os") final State.Os os;
    @SerializedName("app") final State.App app;

    /**
     * The constructor is private, so instances only come from create, which gathers every part
     * first.
     */
    private State(int id, String role, int usecaseId, int productId, State.Camera camera, State.Micro micro, Player player, State.Share share, State.Os os, State.App app) {
        this.id = id;
        this.role = role;
        this.usecaseId = usecaseId;
        this.productId = productId;
        this.camera = camera;
        this.micro = micro;
        this.player = player;
        this.share = share;
        this.os = os;
        this.app = app;
    }

    /**
     * Reads everything at the moment it is called, so each call returns a fresh snapshot and
     * nothing is kept between calls.
     */
    public static State create() {
        final Rtcc  rtcc            = Rtcc.instance();

        Context     context         = rtcc.context();
        Call        call            = rtcc.call()
                .get();

        // The configuration may be null. The helpers below turn that into 0 or null rather than
        // failing.
        Configuration configuration = UniversalService.getConfiguration();

        int id                      = getId(call);
        String role                 = getRole(configuration);
        int usecaseId               = getUsecaseId(configuration);
        int productId               = getProductId(configuration);
        App app                     = App.create(context);
        Os os                       = Os.create(context);
        Share share                 = Share.create(call);
        Player player               = Player.create(call);
        Micro micro                 = Micro.create(call);
        Camera camera               = Camera.create(call);

        return new State(id, role, usecaseId, productId, camera, micro, player, share, os, app);
    }

    /**
     * Returns 0 when either the configuration or its product is missing.
     */
    private static int getProductId(Configuration configuration) {
        if (null == configuration) { return 0; }
        Reference.Product product = configuration.product();
        if (null == product) { return 0; }
        return product.id;
    }

    private static int getUsecaseId(Configuration configuration) {
        if (null == configuration) { return 0; }
        Reference.Usecase usecase = configuration.usecase();
        if (null == usecase) { return 0; }
        return usecase.id;
    }

    /**
     * Only a conference call has a myself participant to read. A null call, a non-conference call
     * or a missing participant all give 0.
     */
    private static int getId(Call call) {
        final Participant myself = call != null && call.isConference() ? call.conference().myself() : null;
        return myself != null ? myself.id() : 0;
    }

    /**
     * A missing configuration gives null, which Gson then drops. A configuration with no role, or
     * with a role other than HOST or ATTENDEE, gives "guest".
     */
    private static String getRole(Configuration configuration) {
        if (null == configuration) { return null; }
        Input.Role role = configuration.role();
        if (null == role) { return "guest"; }
        switch (role) {
            case HOST: return "host";
            case ATTENDEE: return "attendee";
        }
        return "guest";
    }

    /**
     * Serializes this object and its nested parts under their annotated names. The static GSON
     * field is left out because Gson skips static fields by default.
     */
    public String toJson() {
        return GSON.toJson(this);
    }

    static class Os {

        @SerializedName("name") final String name;
        @SerializedName("type") final String type;
        @SerializedName("version") final Os.Version version;

        Os(String name, String type, Version version) {
            this.name = name;
            this.type = type;
            this.version = version;
        }

        public static Os create(Context context) {
            final int screenLayout = context.getResources().getConfiguration().screenLayout;
            // The masked screen-size bits are compared as a number, so LARGE and XLARGE count as a
            // tablet and SMALL or NORMAL as a phone.
            final boolean isTablet = (screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
            return new Os("android", isTablet ? "tablet" : "phone", Os.Version.create());
        }

        static class Version {

            @SerializedName("name") final String name;
            @SerializedName("code") final int code;

            Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public static Version create() {
                // Pairs the human-readable release string with the numeric API level of the
                // running device.
                return new Version(android.os.Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
            }
        }
    }

    static class App {

        @SerializedName("name") final String name;
        @SerializedName("id") final String packageName;
        @SerializedName("version") final App.Version version;

        App(String name, String packageName, Version version) {
            this.name = name;
            this.packageName = packageName;
            this.version = version;
        }

        public static App create(Context context) {
            final String name = Util.getApplicationName(context);
            final String pkg = context.getPackageName();
            // Name and version come from the Util helpers, while the package name comes straight
            // from the context and is written under the key "id".
            return new App(name, pkg, Version.create(context));
        }

        static class Version {

            @SerializedName("name") final String name;
            @SerializedName("code") final int code;

            Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public static Version create(Context context) {
                return new Version(Util.getApplicationVersionName(context), Util.getApplicationVersionCode(context));
            }
        }
    }

    static class Share {

        @SerializedName("started") final boolean started;
        @SerializedName("type") final String type;
        @SerializedName("url") final String url;
        @SerializedName("action") final String action;

        Share(boolean started, String type, String url, String action) {
            this.started = started;
            this.type = type;
            this.url = url;
            this.action = action;
        }

        /**
         * Returns null when there is no call. Otherwise started follows only whether screenshare
         * is sending, whatever the producer type or displayed prompt.
         */
        public static Share create(Call call) {

            if (null == call) { return null; }

            final ScreenshareModule screenshare = call.screenshare();
            final boolean           started     = screenshare.isSending();
            final ScreenshareProducer producer  = screenshare.producer();

            final String    type    = getType(producer);
            final String    url     = getUrl(producer);
            final String    action  = getAction(call);

            return new Share(started, type, url, action);
        }

        /**
         * The checks run in order, so if several share screens are flagged as displayed, the first
         * match wins: popup, then picture, video and photo. If none is flagged the result is null.
         */
        private static String getAction(Call call) {
            if (CallParameters.isSharePromptDisplayed(call)) {
                return "popup";
            }
            if (CallParameters.isSharePictureGalleryDisplayed(call)) {
                return "picture";
            }
            if (CallParameters.isShareVideoGalleryDisplayed(call)) {
                return "video";
            }
            if (CallParameters.isShareViewFinderDisplayed(call)) {
                return "photo";
            }
            return null;
        }

        /**
         * Only a WebView producer carries a URL. For any other producer, including null, the URL
         * is null and is left out of the JSON.
         */
        private static String getUrl(ScreenshareProducer producer) {
            if (producer instanceof WebView) {
                return ((WebView)producer).getUrl();
            }
            return null;
        }

        /**
         * WebView is tested first. A ScreenshareProducerView reports the combined type "picture
         * photo", and any other or null producer gives null.
         */
        private static String getType(ScreenshareProducer producer) {
            if (producer instanceof WebView) {
                return "url";
            }
            if (producer instanceof ScreenshareProducerView) {
                return "picture photo";
            }
            return null;
        }
    }
    static class Player {

        @SerializedName("started") final boolean started;
        @SerializedName("paused") final boolean paused;
        @SerializedName("seek") final long seek;

        Player(boolean started, boolean paused, long seek) {
            this.started = started;
            this.paused = paused;
            this.seek = seek;
        }


        /**
         * Returns null when there is no call.
         */
        public static Player create(Call call) {

            if (null == call) { return null; }

            final VideoModule       videoModule = call.video();
            final VideoProducer     producer    = videoModule.producer();

            // Player details are read only while video is sent from the player view; otherwise the
            // output is stopped with zero seek. Seek carries the playback position.
            if (videoModule.isSending() && producer instanceof MyVideoProducerPlayerView) {
                final MyVideoProducerPlayerView playerView = (MyVideoProducerPlayerView)producer;
                return new Player(playerView.isStarted(), playerView.isPaused(), playerView.getCurrentPosition());
            }

            return new Player(false, false, 0);
        }
    }

    static class Micro {

        @SerializedName("started") final boolean started;

        Micro(boolean started) {
            this.started = started;
        }


        /**
         * Returns null when there is no call. Otherwise started is the inverse of the recorder
         * mute flag, so a muted microphone serializes as started false.
         */
        public static Micro create(Call call) {

            if (null == call) { return null; }

            return new Micro(!call.audio().isRecorderMuted());
        }
    }

    static class Camera {

        @SerializedName("started") final boolean started;
        @SerializedName("paused") final boolean paused;
        @SerializedName("torch") final Camera.Torch torch;
        @SerializedName("source") final String source;
        @SerializedName("zoom") final int zoom;

        Camera(boolean started, boolean paused, Torch torch, String source, int zoom) {
            this.started = started;
            this.paused = paused;
            this.torch = torch;
            this.source = source;
            this.zoom = zoom;
        }

        /**
         * Details come only from a camera view that is currently sending. In every other case the
         * camera reports stopped, no source, zero zoom and a torch that is neither started nor
         * available.
         */
        public static Camera create(Call call) {

            if (null == call) { return null; }

            final VideoModule module        = call.video();
            final VideoProducer producer    = module.producer();

            if (module.isSending() && producer instanceof MyVideoProducerCameraView) {
                final MyVideoProducerCameraView cameraView = (MyVideoProducerCameraView)producer;
                return new Camera(cameraView.isStarted(), cameraView.isPaused(), Torch.create(cameraView), getSource(cameraView), getZoom(cameraView));
            }

            return new Camera(false, false, Torch.create(null), null, 0);
        }

        private static int getZoom(MyVideoProducerCameraView cameraView) {
            if (null == cameraView) { return 0; }
            // Scales the view zoom to an integer percent clamped to 0..100. For example, 0.456
            // becomes round(45.6) = 46, and 1.3 becomes 130 and is then clamped to 100.
            return Math.max(Math.min(Math.round(cameraView.getZoom() * 100.0f), 100), 0);
        }

        /**
         * A missing view or missing source gives null. Any source that is not front is reported as
         * "rear".
         */
        private static String getSource(MyVideoProducerCameraView cameraView) {
            if (null == cameraView) { return null; }
            final VideoModule.CameraSource source = cameraView.getSource();
            if (null == source) { return null; }
            return source.isFront() ? "front" : "rear";
        }

        static class Torch {

            @SerializedName("started") final boolean started;
            @SerializedName("available") final boolean available;

            Torch(boolean started, boolean available) {
                this.started = started;
                this.available = available;
            }

            /**
             * A null view gives a torch that is neither started nor available. The camera case
             * that is not sending relies on this.
             */
            public static Torch create(MyVideoProducerCameraView cameraView) {

                if (null == cameraView) {
                    return new Torch(false, false);
                }

                return new Torch(cameraView.isFlashEnabled(), cameraView.isFlashAvailable());
            }
        }
    }
}
