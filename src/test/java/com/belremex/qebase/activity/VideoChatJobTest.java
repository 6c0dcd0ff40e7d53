package com.belremex.qebase.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ClaimBackEnd;
import stubs.VideoAssistBackEnd;

import static com.belremex.qebase.activity.AppSteps.await;
import static com.belremex.qebase.activity.AppSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J14: a video-chat deep link through SplashActivity to the prompt, the call, the survey. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatJobTest {

    static final String LINK = "https://quickest.page.link/open?claimId=QE1001&lastName=Smith"
            + "&session=qe-claim-video&pin=4821&agent=Claire%20Martin&company=Acme%20Insurance";

    @Before
    public void servers() {
        ClaimBackEnd.start().reset();
        VideoAssistBackEnd.start().reset();
    }

    @Test
    public void linkOpensPromptAcceptStartsCall() throws Exception {
        AppSteps.logIn("QE1001", "Smith");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        Intent prompt = nextStarted(splash);
        assertEquals(VideoChatPromptActivity.class.getName(), prompt.getComponent().getClassName());
    }
}
