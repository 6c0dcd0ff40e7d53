/*
 * Adds an optional comment feature on top of the landscape retake screen. A comment icon is
 * inserted at the front of the additional-icons bar, and tapping it slides in a
 * PhotoCaptureCommentFragment prefilled with the stored comment. The icon follows the same
 * main-thread events the parent handles: it is hidden while capturing or while a comment is open,
 * and shown once a picture awaits retake or use. The fragment reports back through
 * dismissCommentCap or submitCommentCap, and subclasses store the text.
 */
package com.belremex.mobile.sdk.android.qephotocapture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.qephotocapture.R;

public abstract class QERetakePhotoCommentLandscapeActivity extends QERetakePhotoLandscapeActivity implements
        PhotoCaptureCommentFragment.CommentFragementButtonListener {

    /**
     * Holds the comment fragment most recently added, or the one recovered after recreation, so
     * dismiss and submit know which fragment to remove.
     */
    private PhotoCaptureCommentFragment photoCaptureCommentFragment;
    private ImageView commentIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has inflated the layout, so a fragment restored into the
        // comment container can be picked up again.
        Fragment restoredComment = getSupportFragmentManager().findFragmentById(R.id.retake_wrap_comment_cap);
        if (restoredComment instanceof PhotoCaptureCommentFragment) {
            photoCaptureCommentFragment = (PhotoCaptureCommentFragment) restoredComment;
        }
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.additional_icons);
        // Without the icon bar, commentIcon stays null and commentsEnabled returns false, which
        // turns every show and hide call into a no-op.
        if (toolBar != null) {
            commentIcon = new ImageView(this);
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_icon));
            toolBar.addView(commentIcon, 0);
            if (!commentsEnabled()) {
                commentIcon.setVisibility(View.INVISIBLE);
            }
            Toolbar tb = (Toolbar) findViewById(R.id.toolbar_photo_capture);
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleComment(v);
                }
            });
        }
        // The icon starts hidden and only appears on a SWAP_TO_RETAKE_USE or SWAP_TO_CONTINUE
        // event.
        hideCommentBox();
    }

    @Override
    public void onEventMainThread(MainThreadEvent event) {

        // The parent switches the capture or retake UI first; the cases below only toggle the
        // comment icon on top of that.
        super.onEventMainThread(event);

        switch (event.getType()) {
            case SWAP_TO_RETAKE_USE: {
                showCommentBox();
                break;
            }
            case SWAP_TO_CAPTURE: {
                hideCommentBox();
                break;
            }
            case SWAP_TO_CONTINUE:{
                showCommentBox();
                break;
            }
            case TAKE_PICTURE: {
                hideCommentBox();
                break;
            }
            case RETAKE_PICTURE: {
                hideCommentBox();
                break;
            }
            default: {
                break;
            }
        }
    }

    protected boolean commentsEnabled(){
        // Comments count as enabled only when the icon exists and the EnablePhotoCaptureComments
        // string equals "true", ignoring case.
        if (commentIcon != null) {
            String commentStringBool = getResources().getString(R.string.EnablePhotoCaptureComments);
            return "true".equalsIgnoreCase(commentStringBool);
        } else {
            return false;
        }
    }

    private void showCommentBox() {
        if (commentsEnabled()) {
            commentIcon.setVisibility(View.VISIBLE);
        }
    }

    private void hideCommentBox() {
        if (commentsEnabled()) {
            commentIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleComment(View v) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is created on every tap and replaces the reference used by dismiss and
        // submit.
        photoCaptureCommentFragment = new PhotoCaptureCommentFragment();

        // custom animation here
        transaction.setCustomAnimations(R.anim.slide_in_up, 0);

        transaction.add(R.id.retake_wrap_comment_cap, photoCaptureCommentFragment);
        // commitNow adds the fragment synchronously, so it is attached before setComment is called
        // on it.
        transaction.commitNow();
        String commentHolder = retrieveComment();
        // A null or empty stored comment leaves the fragment's own initial text in place.
        if (commentHolder != null && !commentHolder.equals("")) {
            photoCaptureCommentFragment.setComment(commentHolder);
        }
        // Hiding the icon while the fragment is open keeps it from being tapped again to add a
        // second fragment.
        hideCommentBox();
    }

    @Override
    public void dismissCommentCap() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // custom animation here
        transaction.setCustomAnimations(0, R.anim.slide_out_up);
        transaction.remove(photoCaptureCommentFragment);
        transaction.commit();
        showCommentBox();
    }

    @Override
    public void submitCommentCap(String comment) {
        // The comment is saved before the fragment is removed; after removal the icon is shown
        // again, as in dismissCommentCap.
        saveComment(comment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // custom animation here
        transaction.setCustomAnimations(0, R.anim.slide_out_up);
        transaction.remove(photoCaptureCommentFragment);
        transaction.commit();
        showCommentBox();

    }

    /**
     * Subclasses supply the storage: retrieveComment prefills the fragment, and saveComment
     * receives the submitted text.
     */
    public abstract String retrieveComment();
    public abstract void saveComment(String comment);

}
