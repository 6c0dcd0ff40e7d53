package com.belremex.qebase.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lanmezo.universal.internal.model.DataChannelAction;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.internal.view.Drawing;
import com.lanmezo.universal.internal.view.ScreenshareProducerHandler;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Sink;

import com.belremex.qebase.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.service.UniversalService;

import android.support.v7.app.AlertDialog;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.SurveyActivity;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.lanmezo.universal.ui.UniversalLoadingActivity;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import stubs.ClaimBackEnd;
import stubs.VideoAssistBackEnd;

import static com.belremex.qebase.activity.ClaimStart.waitFor;
import static com.belremex.qebase.activity.ClaimStart.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Video chat: a video-chat deep link through SplashActivity to the prompt, the call, the survey. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatJobTest {

    static final String LINK = "https://quickest.page.link/open?claimId=QE1001&lastName=Smith"
            + "&session=qe-claim-video&pin=482193&agent=Claire%20Martin&company=Acme%20Insurance";

    @Before
    public void servers() {
        ClaimBackEnd.start().reset();
        VideoAssistBackEnd.start().reset();
    }

    @Test
    public void linkOpensPromptAcceptStartsCall() throws Exception {
        ClaimStart.logIn("QE1001", "Smith");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        Intent prompt = nextStarted();
        assertEquals(VideoChatPromptActivity.class.getName(), prompt.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<VideoChatPromptActivity> promptController = Robolectric.buildActivity(VideoChatPromptActivity.class, prompt).setup();
        VideoChatPromptActivity promptActivity = promptController.get();
        promptActivity.findViewById(R.id.acceptButton).performClick();
        Intent start = ClaimStart.startedService(UniversalService.class);
        ServiceController<UniversalService> service = Robolectric.buildService(UniversalService.class, start).create().startCommand(0, 1);

        // The loading screen answers the reference's consent request
        ActivityController<UniversalLoadingActivity> loading =
                Robolectric.buildActivity(UniversalLoadingActivity.class, ClaimStart.started(UniversalLoadingActivity.class)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The engine stand-in connects and the call becomes active: the call screen shows
        Intent callIntent = ClaimStart.started(CallActivity.class);
        assertEquals(Universal.Status.ACTIVE, Universal.status());
        ActivityController<CallActivity> callController = Robolectric.buildActivity(CallActivity.class, callIntent).setup();
        CallActivity callScreen = callController.get();
        ViewGroup localBar = callScreen.findViewById(R.id.universal_call_local_bar);
        VideoAssistBackEnd server = VideoAssistBackEnd.running();
        String caseId = server.caseReports().entrySet().stream()
                .filter(report -> !report.getValue().isEmpty()).findFirst().get().getKey();

        // A message typed in the call's chat is listed there and goes into the call's case report (chat transcript on)
        button(localBar, CallButtonImageView.Type.MESSAGES).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.universal_messages_input)).setText("The dent is on the rear door");
        chat.findViewById(R.id.universal_messages_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.universal_messages_recyclerview);
        assertEquals("The dent is on the rear door", ((TextView) messages.getLayoutManager().findViewByPosition(0)).getText().toString());
        waitFor(() -> server.caseReports().get(caseId).stream().anyMatch(event ->
                event.has("chat-message") && "The dent is on the rear door".equals(event.get("chat-message").getAsString())), 15);
        chat.dismiss();

        // Hanging up reports the call to the prompt, which goes on to the summary, and opens the survey
        button(localBar, CallButtonImageView.Type.HANGUP).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(ClaimStart.startedService(UniversalService.class)).startCommand(0, 2);
        waitFor(() -> Universal.is(Universal.Status.IDLE), 15);
        Map<String, Intent> started = new HashMap<>();
        waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.containsKey(SummaryActivity.class.getName()) && started.containsKey(SurveyActivity.class.getName());
        }, 15);

        // Answering the survey opens the reference's survey page for this case
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, started.get(SurveyActivity.class.getName())).setup().get();
        AlertDialog surveyPrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tell us how the video call went", ((TextView) surveyPrompt.findViewById(android.R.id.message)).getText().toString());
        surveyPrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(survey).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18081/survey", page.getData().buildUpon().clearQuery().build().toString());
        assertEquals(caseId, page.getData().getQueryParameter("case"));
        assertEquals("Claim video inspection", page.getData().getQueryParameter("usecase"));

        // Off the engine's bus, as Android takes them down, so they answer no later test's events
        callController.pause().stop().destroy();
        loading.pause().stop().destroy();
        promptController.pause().stop().destroy();
        service.destroy();
    }

    private static View button(ViewGroup bar, CallButtonImageView.Type type) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof CallButtonImageView && ((CallButtonImageView) child).getType() == type) {
                return child;
            }
        }
        throw new AssertionError("no " + type + " button on the call screen");
    }

    /** A stroke drawn on in the call's annotations after they were erased still shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeDrawnOnAfterEraseShows() {
        Drawing drawing = new Drawing(RuntimeEnvironment.getApplication());
        drawing.onSizeChanged(100, 100);
        drawing.performLocalDraw(10, 90);
        drawing.erase();
        drawing.performLocalDraw(20, 20);
        drawing.performLocalDraw(80, 80);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shown));
        assertNotEquals(0, shown.getPixel(50, 50));
    }

    /** The peer's OCR answers are read as such, not as an OCR request; a share is sent with its argument. */
    @Test
    public void dataChannelCommandsAreReadAsTheirOwnAndSentWithTheirArguments() {
        assertEquals(DataChannelAction.OCR_ERROR, DataChannelAction.valueOf("RTCCOCRERROR".getBytes(), new DataChannelAction.Wrapper()));
        assertEquals(DataChannelAction.OCR_SUCCESS, DataChannelAction.valueOf("RTCCOCRSUCCESS".getBytes(), new DataChannelAction.Wrapper()));
        assertFalse(DataChannelAction.START_SHARE.send((DataChannelModule) null, "screen"));
    }

    /** A view shared before it is laid out is sent once it has a size, by the call's and the engine's capture. */
    @Test
    public void viewSharedBeforeLayoutIsSentOnceItHasASize() {
        Set<View> sent = ConcurrentHashMap.newKeySet();
        View page = new View(RuntimeEnvironment.getApplication());
        View enginePage = new View(RuntimeEnvironment.getApplication());
        ScreenshareProducerHandler capture = new ScreenshareProducerHandler(page, sending(page, sent));
        net.midanex.sdk.internal.util.ScreenshareProducerHandler engineCapture =
                new net.midanex.sdk.internal.util.ScreenshareProducerHandler(enginePage, sending(enginePage, sent));
        shadowOf(Looper.getMainLooper()).idle();
        page.layout(0, 0, 40, 30);
        enginePage.layout(0, 0, 40, 30);
        waitFor(() -> sent.size() == 2, 10);
        capture.teardown();
        engineCapture.teardown();
    }

    private static Sink.Screenshare sending(View view, Set<View> sent) {
        return new Sink.Screenshare(null, null) {
            @Override
            public boolean push(Bitmap bitmap) {
                sent.add(view);
                return true;
            }
        };
    }
}
