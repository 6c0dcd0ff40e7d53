package com.belremex.mobile.sdk.android.qephotocapture;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.sdk.android.common.events.CommonEventBus;
import com.belremex.sdk.android.common.events.Event;
import com.belremex.sdk.android.qephotocapture.R;

/**
 * The shutter button of the landscape capture and retake screens (behind
 * R.id.capture_button_fragment). A tap posts TakePicture on the capture button bus, where the
 * camera preview fragment takes the picture and the screen counts it; the screens hide this
 * fragment's view while a picture is shown.
 */
public class QECaptureButtonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_capture_button, container, false);
        root.findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEventBus.cameraButtonEventBus.post(Event.TAKE_PICTURE_EVENT);
            }
        });
        return root;
    }
}
