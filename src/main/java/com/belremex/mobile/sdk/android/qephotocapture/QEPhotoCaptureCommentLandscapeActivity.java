package com.belremex.mobile.sdk.android.qephotocapture;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belremex.sdk.android.common.events.MainThreadEvent;
import com.belremex.sdk.android.qephotocapture.R;

@SuppressWarnings("Convert2Lambda")
public abstract class QEPhotoCaptureCommentLandscapeActivity extends QEPhotoCaptureLandscapeActivity
        implements PhotoCaptureCommentFragment.CommentFragementButtonListener {


    /**
     * The icon to click on to open the comment fragment
     */
    private ImageView commentIcon;
    private PhotoCaptureCommentFragment photoCaptureCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //If the layout has a container for additional icons, add an icon for adding a comment
        LinearLayout v = (LinearLayout) findViewById(R.id.additional_icons);

        // Layouts without the additional_icons container get no comment icon, so commentIcon stays
        // null and comments remain off.
        if (null != v) {
            commentIcon = new ImageView(this);
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_icon));
            // Placed at index 0 so the comment icon comes before any other icon in the container.
            v.addView(commentIcon, 0);
            if (!commentsEnabled()) {
                commentIcon.setVisibility(View.INVISIBLE);
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_photo_capture);
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleComment(v);
                }
            });
        }

    }


    @Override
    public void onEventMainThread(MainThreadEvent event) {
        super.onEventMainThread(event);
        // The icon shows in the retake/use and continue states and hides in the capture state.
        switch (event.getType()) {
            case SWAP_TO_RETAKE_USE:
                showCommentBox();
                break;
            case SWAP_TO_CAPTURE:
                hideCommentBox();
                break;
            case SWAP_TO_CONTINUE:
                showCommentBox();
                break;
            default:
                break;

        }
    }


    /**
     * Determines if the comments feature has been enabled
     *
     * @return true if the comment icon exists and comments are enabled in resources
     */
    protected boolean commentsEnabled() {
        // Both conditions are needed: the icon exists, and the resource string equals "true" in
        // any case.
        return ((commentIcon != null)
                && ("true".equalsIgnoreCase(getResources().getString(R.string.EnablePhotoCaptureComments))));
    }

    /**
     * Shows the comment icon.
     */
    private void showCommentBox() {
        if (commentsEnabled()) {
            commentIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the comment icon.
     */
    private void hideCommentBox() {
        if (commentsEnabled()) {
            commentIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Open Comment Box
     *
     * @param v the clicked view
     */
    private void toggleComment(View v) {
        // Begin a transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new fragment is made on every click, and the field holds only the latest one for
        // removal.
        photoCaptureCommentFragment = new PhotoCaptureCommentFragment();
        ft.setCustomAnimations(R.anim.slide_in_up, 0);
        ft.add(R.id.wrap_comment_cap, photoCaptureCommentFragment);
        // Commit the transaction.
        ft.commitNow();

        // A saved comment that is null or empty is not passed to the fragment.
        if (retrieveComment() != null && !retrieveComment().equals("")) {
            photoCaptureCommentFragment.setComment(retrieveComment());
        }
        // The icon is hidden while the fragment is open so it cannot be tapped again.
        hideCommentBox();
    }

    /**
     * A cancel button was clicked in a comment fragment
     */
    @Override
    public void dismissCommentCap() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.slide_out_up);
        ft.remove(photoCaptureCommentFragment);
        ft.commit();
        showCommentBox();
    }

    public abstract void saveComment(String comment);

    public abstract String retrieveComment();

    /**
     * An ok button was clicked in a comment fragment
     *
     * @param commentCap the entered comment
     */
    @Override
    public void submitCommentCap(String commentCap) {
        // The comment is saved before the fragment is removed.
        saveComment(commentCap);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.slide_out_up);
        ft.remove(photoCaptureCommentFragment);
        ft.commit();
        showCommentBox();
    }
}
