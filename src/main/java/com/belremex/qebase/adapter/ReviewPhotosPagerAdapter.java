/*
 * Feeds a pager one page per ImageItem in a list it does not copy. Each page is an inflated layout
 * that shows the image and sets the title and subtitle, removing either view when its text is
 * null. The inflated view itself is the page key: isViewFromObject matches it by identity and
 * destroyItem removes it from the container.
 */
package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.legacy.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ReviewPhotosPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int layoutResourceId;
    private final List<ImageItem> data;
    private final LayoutInflater inflater;

    public ReviewPhotosPagerAdapter(final Context context, final int layoutResourceId, final ArrayList<ImageItem> data) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // The context must be an Activity for this cast to succeed.
        this.inflater = ((Activity)context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        // The count follows the live list size.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof View && view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int index) {
        // An index past the end yields null and adds no view.
        if(index >= data.size()) {
            return null;
        }

        final View layout = inflater.inflate(layoutResourceId, container, false);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.review_photo_item);
        final TextView title = (TextView) layout.findViewById(R.id.review_photo_item_title);
        final TextView subtitle = (TextView) layout.findViewById(R.id.review_photo_item_subtitle);

        ImageItem image = data.get(index);
        imageView.setImageBitmap(image.getImage());

        if(image.getTitle() != null) {
            title.setText(image.getTitle());
        } else {
            ((ViewGroup)layout).removeView(title);
        }

        if(image.getSubtitle() != null) {
            subtitle.setText(image.getSubtitle());
        } else {
            ((ViewGroup)layout).removeView(subtitle);
        }

        // The page view is added to the container here because the pager expects instantiateItem
        // to attach it.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

}
