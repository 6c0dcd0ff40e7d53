/*
 * Builds a banner from XML attributes or from setAlert calls. The two-argument constructor
 * inflates the child layout, reads title, description, hideClose and type, then applies colours,
 * icon and texts. setAlertType picks one of three style sets. Each set goes through setViewStyles,
 * which colours the background, swaps and tints the icon and colours both texts. show and hide
 * change visibility with slide animations, and the banner starts GONE unless hideClose is set.
 */
package com.belremex.sdk.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.common.R;

/**
 * A horizontal alert banner whose colours and icon come from a CccAlertType. Every constructor
 * inflates the layout through the two-argument constructor.
 */
public class CccAlertView extends LinearLayoutCompat {

    private View view;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageView icon;
    private View closeButton;

    /**
     * Read from the type attribute; getType turns an absent attribute, read as 0, into FAILURE.
     */
    private CccAlertType cccAlertType;

    /**
     * Colour resource ids for the three styles; each style combines one icon colour, one text
     * colour and one background colour.
     */
    private int iconSuccessColorResource = R.color.alertIconSuccess;
    private int textSuccessColorResource = R.color.alertTextSuccess;
    private int backgroundSuccessColorResource = R.color.alertBackgroundSuccess;

    private int iconFailureColorResource = R.color.alertIconFailure;
    private int textFailureColorResource = R.color.alertTextFailure;
    private int backgroundFailureColorResource = R.color.alertBackgroundFailure;

    private int iconWarningColorResource = R.color.alertIconWarning;
    private int textWarningColorResource = R.color.alertTextWarning;
    private int backgroundWarningColorResource = R.color.alertBackgroundWarning;

    /**
     * When true, the close button is hidden and the banner is made visible during construction.
     */
    private boolean hideClose;
    private String title;
    private String description;

    public CccAlertView(Context context) {
        this(context, null);
    }

    public CccAlertView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setVisibility(GONE);

        // Inflating with this as root attaches the layout to this view and returns this. So view
        // refers to the banner itself, and hiding view hides the whole banner.
        LayoutInflater mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        view = mInflater.inflate(R.layout.view_ccc_alert_view, this);

        // Recycled in the finally block, so the TypedArray is released even if reading an
        // attribute throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CccAlertView, 0, 0);

        try {
            title = typedArray.getString(R.styleable.CccAlertView_title);
            description = typedArray.getString(R.styleable.CccAlertView_description);
            hideClose = typedArray.getBoolean(R.styleable.CccAlertView_hideClose, false);
            // A missing type attribute defaults to 0, which maps to FAILURE.
            cccAlertType = CccAlertType.getType(typedArray.getInt(R.styleable.CccAlertView_type, 0));
        } finally {
            typedArray.recycle();
        }

        // These lookups must come before setAlertType, because the style methods tint icon and
        // colour both text views.
        descriptionTextView = (TextView) findViewById(R.id.error_desc_textview);
        titleTextView = (TextView) view.findViewById(R.id.error_title_textview);
        icon = (ImageView) view.findViewById(R.id.alert_icon_imageview);

        setAlertType(cccAlertType);

        // Without a title attribute the title view is hidden; setAlert shows it again when given a
        // non-empty title.
        if (title != null) {
            titleTextView.setText(title);
        } else {
            ((TextView) findViewById(R.id.error_title_textview)).setVisibility(GONE);
        }

        if (description != null) {
            ((TextView) view.findViewById(R.id.error_desc_textview)).setText(description);
        }

        closeButton = view.findViewById(R.id.close_button);

        // Otherwise the banner stays GONE, as set at the start of the constructor, until show is
        // called.
        if (hideClose) {
            hideCloseButton();
            // Make the CccAlertView visible!
            setVisibility(VISIBLE);
        }

        // Tapping close slides the banner up and sets it GONE.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CccAlertView.this.hide();
            }
        });
    }

    /**
     * defStyleAttr is ignored, so attributes are read with no default style.
     */
    public CccAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void show() {
        slideDown();
    }

    public void hide() {
        slideUp();
    }

    /**
     * Starts the slide-up animation and sets the view GONE in the same call.
     */
    protected void slideUp() {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
        view.setVisibility(GONE);
    }

    /**
     * Makes the view visible before starting the slide-down animation.
     */
    protected void slideDown() {
        view.setVisibility(VISIBLE);

        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike GONE.
     */
    public void hideCloseButton() {
        closeButton.setVisibility(INVISIBLE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    private void setSuccessStyle() {
        setViewStyles(backgroundSuccessColorResource,
                iconSuccessColorResource,
                R.drawable.submitted_black,
                textSuccessColorResource);
    }

    private void setFailureStyle() {
        setViewStyles(backgroundFailureColorResource,
                iconFailureColorResource,
                R.drawable.icon_warning_black,
                textFailureColorResource);
    }

    private void setWarningStyle() {
        setViewStyles(backgroundWarningColorResource,
                iconWarningColorResource,
                R.drawable.icon_warning_black,
                textWarningColorResource);
    }

    /**
     * background, iconColor and textColor are colour resource ids, and iconResource is a drawable
     * id. The icon is set before it is tinted, because setIconColor wraps whatever drawable is
     * current.
     */
    private void setViewStyles(int background, int iconColor, int iconResource, int textColor) {
        view.setBackgroundColor(getResources().getColor(background));
        icon.setImageResource(iconResource);
        setIconColor(iconColor);
        setTextColor(textColor);
    }

    public void setTextColor(int colorResource) {
        titleTextView.setTextColor(ContextCompat.getColor(getContext(), colorResource));
        descriptionTextView.setTextColor(ContextCompat.getColor(getContext(), colorResource));
    }

    /**
     * Wraps and mutates the current drawable before tinting, so the tint applies to this
     * ImageView's copy and not to state shared with other users of the same resource.
     */
    public void setIconColor(int colorResource) {
        icon.setImageDrawable(DrawableCompat.wrap(icon.getDrawable()).mutate());
        DrawableCompat.setTint(icon.getDrawable(), ContextCompat.getColor(getContext(), colorResource));
    }

    /**
     * Each enum value has a case; a null type throws when the switch reads it.
     */
    public void setAlertType(CccAlertType cccAlertType) {
        switch (cccAlertType) {
            case SUCCESS:
                setSuccessStyle();
                break;
            case FAILURE:
                setFailureStyle();
                break;
            case WARNING:
                setWarningStyle();
                break;
        }
    }

    public void setAlert(CccAlertType type, String title, String description) {
        setAlert(type, title, description, null);
    }

    /**
     * Only a non-empty title or description replaces the current text; null or empty input leaves
     * the old text in place. A null showClose leaves the close button as it is. The banner's
     * visibility does not change here; call show to display it.
     */
    public void setAlert(CccAlertType type, String title, String description, Boolean showClose) {
        setAlertType(type);

        if (title != null && !"".equals(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(VISIBLE);
        }

        if (description != null && !"".equals(description)) {
            descriptionTextView.setText(description);
        }

        if (showClose != null) {
            if (showClose == true) {
                showCloseButton();
            } else {
                hideCloseButton();
            }
        }
    }

    public enum CccAlertType {
        FAILURE(0), SUCCESS(1), WARNING(2);

        int type;

        CccAlertType(int type) {
            this.type = type;
        }

        /**
         * Maps 0, 1 and 2 to FAILURE, SUCCESS and WARNING; any other value falls back to WARNING.
         * The type field is not consulted.
         */
        static CccAlertType getType(int type) {
            switch (type) {
                case 0:
                    return FAILURE;
                case 1:
                    return SUCCESS;
                case 2:
                    return WARNING;
            }
            return WARNING;
        }
    }
}
