/*
 * Shows a comment entry popup with a live character count and cancel and OK buttons. Button
 * presses reach the hosting activity only when it implements CommentFragementButtonListener;
 * otherwise they do nothing. OK passes the input field's current text, and cancel passes nothing.
 * setComment writes into the same input field through getView, so it needs the view that
 * onCreateView created.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belremex.sdk.android.qephotocapture.R;

public class PhotoCaptureCommentFragment extends Fragment
{
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.comment_capture_popup, container, false);


        final TextView characterCounter = (TextView) view.findViewById(R.id.commentCap_counter);
        Button cancelButton = (Button) view.findViewById(R.id.CommentCapCancelButton);
        Button okButton = (Button) view.findViewById(R.id.CommentCapOkButton);
        final EditText comment = (EditText) view.findViewById(R.id.CommentCap_input);

        comment.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The counter shows the current length over 250; typing "hello" gives "5/250".
                // setText in setComment also fires this listener, so a preset comment updates the
                // counter too.
                characterCounter.setText(s.length() + "/250");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the fragment is detached, getActivity is null and the instanceof test is
                // false, so the click is ignored.
                if(getActivity() instanceof CommentFragementButtonListener)
                {
                    ((CommentFragementButtonListener)getActivity()).dismissCommentCap();
                }

            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(getActivity() instanceof CommentFragementButtonListener)
                {
                    ((CommentFragementButtonListener)getActivity()).submitCommentCap(comment.getText().toString());
                }
            }
        });

        return view;
    }

    public interface CommentFragementButtonListener
    {
        /**
         * User wants the user comment fragment screen to go away without taking
         * action
         */
        public void dismissCommentCap();

        /**
         * User wants the user comment fragment screen to go away after taking action
         * @param comment
         */
        public void submitCommentCap(String comment);
    }

    /**
     * Sets initial value for comment
     * @param comment
     */
    public void setComment(String comment){
        // getView is null before onCreateView has run or after the view is destroyed, so calling
        // this then throws a NullPointerException.
        EditText commentEditText = (EditText)getView().findViewById(R.id.CommentCap_input);
        commentEditText.setText(comment);
    }

}
