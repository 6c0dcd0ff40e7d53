package com.belremex.qebase.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.logging.SDKLogger;
import com.belremex.sdk.android.common.logging.SDKLoggerFactory;

/**
 * Vertical card whose first child of the inflated header is kept visible while all later children
 * are hidden when collapsed.
 */
public class CollapsibleCardLayout extends LinearLayoutCompat {
    private static final String TAG = "CollapsibleCardLayout";
    private SDKLogger log;
    private ViewGroup parentView;
    private ImageView expandCollapseButton;
    private boolean collapsed;
    private boolean expandCollapseEnabled;

    /**
     * Programmatic constructor.
     */
    public CollapsibleCardLayout(Context context) {
        super(context);
        log = SDKLoggerFactory.getLogger();
        init();
    }

    /**
     * Used if we're embedding the title element in the layout properties.
     */
    public CollapsibleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        log = SDKLoggerFactory.getLogger();
        init();
        // Attributes are read after init because they use the button and header that init
        // inflates.
        parseHeaderTitleFromAttr(context, attrs);
    }

    /**
     * If we're using a {defStyle} they'll use this constructor.
     */
    public CollapsibleCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        log = SDKLoggerFactory.getLogger();
        init();
        parseHeaderTitleFromAttr(context, attrs);
    }

    /**
     * All constructors will route here.
     */
    private void init() {
        // Set the main orientation to vertical, so the banner is above the content.
        setOrientation(LinearLayoutCompat.VERTICAL);

        // Inflate the view with a reference to this so it's the parent generated.
        parentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_collapsible_header_view, this, true);

        expandCollapseButton = (ImageView) findViewById(R.id.expand_collapse_button);
        expandCollapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandCollapse();
            }
        });
    }

    private void parseHeaderTitleFromAttr(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollapsibleCardLayout, 0, 0);

        try {
            String title = array.getString(R.styleable.CollapsibleCardLayout_headerTitle);
            boolean expandable = array.getBoolean(R.styleable.CollapsibleCardLayout_enableExpandCollapse, true);
            boolean collapse = array.getBoolean(R.styleable.CollapsibleCardLayout_collapse, false);
            setTitle(title);

            // When expand/collapse is disabled the button is hidden and no initial collapse state
            // is applied, leaving collapsed false.
            if (!expandable) {
                expandCollapseButton.setVisibility(View.GONE);
            } else {
                toggleExpandCollapse(collapse);
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Set the title that is shown in the card's header.
     */
    public void setTitle(String title) {
        ((TextView) parentView.findViewById(R.id.summary_video_container_heading)).setText(title);
    }

    /**
     * Flip-Flop collapsed/expanded.
     */
    public void toggleExpandCollapse() {
        toggleExpandCollapse(!collapsed);
    }

    /**
     * Set specific collapsed or expanded case.
     *
     * @param collapse true if collapsing, false otherwise.
     */
    public void toggleExpandCollapse(boolean collapse) {
        // Starts at index 1 so the header, the first child, stays visible in both states.
        for (int i = 1; i < parentView.getChildCount(); i++) {
            parentView.getChildAt(i).setVisibility(collapse ? GONE : VISIBLE);
        }

        // The flag is stored so toggling and children added later follow the same state.
        collapsed = collapse;
        if (collapse) {
            expandCollapseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_add));
        } else {
            expandCollapseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_remove));
        }
    }

    /**
     * Expand collapsable card.
     */
    public void expand() {
        toggleExpandCollapse(false);
    }

    /**
     * Collapse collapsable card.
     */
    public void collapse() {
        toggleExpandCollapse(true);
    }

    /**
     * Children added after collapsing are hidden immediately to match the current state.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (collapsed) {
            child.setVisibility(GONE);
        }
    }
}
