/*
 * Shows a card whose header joins today's date with a title taken from the fragment arguments, for
 * example "Mar 5 | Title". newInstance stores a title and a message in the arguments, and
 * onCreateView reads both back but shows only the title. Create it through newInstance, because
 * onCreateView reads getArguments without a null check.
 */
package com.belremex.qebase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleAndContentCardFragment extends LogSupportAppCompatFragment {

    protected static final String KEY_TITLE = "TITLE";
    protected static final String KEY_MESSAGE = "MESSAGE";
    protected SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
    protected String title;
    protected String message;

    public static TitleAndContentCardFragment newInstance(String title, String message){
        Bundle b = new Bundle();
        b.putString(KEY_TITLE, title);
        b.putString(KEY_MESSAGE, message);

        TitleAndContentCardFragment frag = new TitleAndContentCardFragment();
        frag.setArguments(b);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_title_content_card, container, false);

        this.title = this.getArguments().getString(KEY_TITLE);
        this.message = this.getArguments().getString(KEY_MESSAGE);

        TextView textView = (TextView)view.findViewById(R.id.card_title);

        // The date is the current time when the view is created, not a stored date, and the "MMM
        // d" pattern gives single-digit days no leading zero.
        Date date = new Date();
        textView.setText(sdf.format(date) + " | " + title);

        return view;
    }


}
