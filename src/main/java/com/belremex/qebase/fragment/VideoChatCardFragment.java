/*
 * Lists a video call history with one text row per call, showing the date and the duration.
 * newInstance stores the history as a Serializable argument; onCreateView reads it back, sorts the
 * calls, formats each into a line and fills a ListView through the inner adapter. With no
 * arguments, or no history in them, the list gets no adapter.
 */
package com.belremex.qebase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.domain.videochat.VideoCall;
import com.belremex.sdk.android.domain.videochat.VideoCallHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoChatCardFragment extends LogSupportAppCompatFragment {

    /**
     * The pattern gives the month abbreviation, day and four-digit year, then 12-hour time with an
     * AM/PM marker.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy  hh:mm a");

    private static final String KEY_VIDEO_CALL = "VIDEO_CALL";
    private VideoCallHistory history;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_chat_card, container, false);

        if(this.getArguments() != null){
            VideoCallHistory history = (VideoCallHistory)this.getArguments().getSerializable(KEY_VIDEO_CALL);

            if (history != null){
                ListView call_log = (ListView)view.findViewById(R.id.videoChatDurationHistory);

                List<String> logDate = new ArrayList<String>();
                if (history.getVideoCallList() != null && !history.getVideoCallList().isEmpty()){
                    // Sorts in place by VideoCall's natural order, so the argument's own list is
                    // reordered.
                    Collections.sort(history.getVideoCallList());
                    for (VideoCall vc: history.getVideoCallList())
                    {
                        // Duration is in milliseconds and integer-divided to whole seconds, for
                        // example 3725400 ms becomes 3725 s and then "1h 2m 5s".
                        int timeInSeconds = vc.getDuration().intValue() / 1000;
                        logDate.add(dateFormat.format(vc.getDate()) + "  Dur: " + formatDuration(timeInSeconds));
                    }
                }

                CallLogArrayAdapter adapter = new CallLogArrayAdapter(getActivity(), logDate);
                call_log.setAdapter(adapter);
            }
        }
        return view;
    }

    public static VideoChatCardFragment newInstance(VideoCallHistory history){
        Bundle b = new Bundle();
        b.putSerializable(KEY_VIDEO_CALL, history);

        VideoChatCardFragment frag = new VideoChatCardFragment();
        frag.setArguments(b);

        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Splits seconds into hours, minutes and seconds and leaves out zero parts. For 3725: hours=1,
     * 125 s remain, minutes=2, seconds=5, giving "1h 2m 5s". For 120 the builder holds "2m " and
     * trim removes the trailing space. An input of 0 gives an empty string.
     */
    private String formatDuration(long durationInSeconds){
        StringBuilder sb = new StringBuilder(12);
        int hours = (int) (durationInSeconds / 3600);

        if(hours > 0)
            durationInSeconds -= hours * 3600;

        int minutes = (int) (durationInSeconds /60);

        int seconds = (int) (minutes > 0 ? durationInSeconds - minutes * 60 : durationInSeconds);

        if(hours > 0){
            sb.append(hours);
            sb.append("h ");
        }

        if(minutes > 0){
            sb.append(minutes);
            sb.append("m ");
        }

        if(seconds > 0){
            sb.append(seconds);
            sb.append("s");
        }

        return sb.toString().trim();
    }

    private class CallLogArrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final List<String> values;

        public CallLogArrayAdapter(Context context, List<String> values) {
            // The -1 resource id is never used, because getView inflates its own row layout.
            super(context, -1, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_item_call_log, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.call_log_textview);
            textView.setText(values.get(position));

            return rowView;
        }
    }

}
